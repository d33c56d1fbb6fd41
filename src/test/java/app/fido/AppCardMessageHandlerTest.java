/*
 * Opens the main web screen through WebScreen and posts one named job with its JSON, as the page
 * would. It then checks what the job starts through Robolectric's activity shadow. That is the app
 * card link with its query parameters and request code, the popup web screen with URL, method and
 * color, the browser, or an error toast when the app card is missing.
 */
package app.fido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.melvirio.mcare.uemc.R;
import com.melvirio.mcare.view.web.MCareWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import config.ServerUrls;
import util.HashUtil;

/** The app card and popup jobs, from the page's call on the main screen's {@code Android} interface. */
@RunWith(RobolectricTestRunner.class)
public class AppCardMessageHandlerTest {

    private WebScreen screen;
    private MCareWebActivity activity;

    @Before
    public void setUp() throws Exception {
        screen = WebScreen.open();
        activity = screen.activity;
        // What the main screen started while opening is not part of these jobs.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() {
        // Null when open failed in setUp; without the check, a NullPointerException here would
        // hide the real error.
        if (screen != null) {
            screen.close();
        }
    }

    private void installAppCard() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.nice.appcard";
        // Registering the package with the shadow package manager makes the handler see the app
        // card as installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void launchAppCardOpensTheNiceAppCardWithEncryptedIdsAndHash() throws Exception {
        installAppCard();
        screen.post("launchAppCard", new JSONObject()
                .put("KON_COLOR", "1E6FD9").put("KON_PARTNER_CD", "P123")
                .put("DEVICE_ID", "device-1").put("TAX_ID", "1234567890")
                .put("CALLBACK_FN", "onCard").put("PAY_PRICE", "15000"));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        // The app card is started for a result with request code 530.
        assertEquals(530, started.requestCode);
        Uri uri = started.intent.getData();
        assertEquals("niceappcard", uri.getScheme());
        assertEquals("main", uri.getHost());
        assertEquals("1E6FD9", uri.getQueryParameter("partner_rgb"));
        assertEquals("P123", uri.getQueryParameter("partner_cd"));
        assertNotNull(uri.getQueryParameter("partner_id"));
        // The partner id must not contain the raw device id, so it is sent in a transformed form.
        assertTrue(!uri.getQueryParameter("partner_id").contains("device-1"));
        assertNotNull(uri.getQueryParameter("merchant_cd"));
        // The hash input is the partner code followed by the device id, here P123device-1, with
        // null as HashUtil's first argument.
        assertEquals(HashUtil.hash(null, "P123" + "device-1"), uri.getQueryParameter("h"));
        assertEquals("onCard", uri.getQueryParameter("callback"));
        assertEquals("15000", uri.getQueryParameter("payPrice"));
    }

    @Test
    public void theCertificationLandingPageOpensThePaymentPage() throws Exception {
        installAppCard();
        // CERTIFICATION as the landing page sends the link to the payment host instead of main.
        screen.post("launchAppCard", new JSONObject().put("KON_PARTNER_CD", "P123")
                .put("LANDING_PAGE", "CERTIFICATION"));

        Uri uri = shadowOf(activity).getNextStartedActivityForResult().intent.getData();
        assertEquals("payment", uri.getHost());
        // Without CALLBACK_FN the callback parameter is still sent, as an empty string.
        assertEquals("", uri.getQueryParameter("callback"));
    }

    @Test
    public void withoutTheAppCardTheUserIsToldAndNothingOpens() throws Exception {
        screen.post("launchAppCard", new JSONObject().put("KON_PARTNER_CD", "P123"));

        assertNull(shadowOf(activity).getNextStartedActivity());
        // Without the installed package nothing starts, and the error_no_appcard text is the
        // latest toast.
        assertEquals(activity.getString(R.string.error_no_appcard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkAppCardOpensTheAppCardOnlyForKon() throws Exception {
        installAppCard();
        // checkAppCard with no PAYMENT_METHOD starts nothing. The same call with KON opens the app
        // card link.
        screen.post("checkAppCard", new JSONObject().put("KON_PARTNER_CD", "P1"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        screen.post("checkAppCard", new JSONObject().put("KON_PARTNER_CD", "P1")
                .put("PAYMENT_METHOD", "KON"));
        assertEquals("niceappcard", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void popupRequestOpensThePopupWebScreen() throws Exception {
        screen.post("popupRequest", new JSONObject()
                .put("BROWSING_URL", ServerUrls.baseUrl + "popup.html"));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // popupRequest starts the popup web screen for a result with request code 1005 and passes
        // the URL on.
        assertEquals(1005, started.requestCode);
        assertEquals("com.melvirio.mcare.view.popup.MCareWebExtraPopupActivity",
                started.intent.getComponent().getClassName());
        assertEquals(ServerUrls.baseUrl + "popup.html", started.intent.getStringExtra("BROWSING_URL"));
    }

    @Test
    public void appCardResultOpensTheBrowser() throws Exception {
        screen.post("appCardResult", new JSONObject()
                .put("BROWSING_URL", ServerUrls.baseUrl + "notice.html"));

        // appCardResult hands the URL to an ACTION_VIEW intent for whatever app handles it, not to
        // the popup screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(ServerUrls.baseUrl + "notice.html", intent.getDataString());
    }
    @Test
    public void appCardRequestOpensThePostedPageInThePopupScreen() throws Exception {
        // appCardRequest uses the same popup screen and code 1005, but adds the POST method and
        // the form parameters as extras.
        screen.post("appCardRequest", new JSONObject().put("BROWSING_URL", ServerUrls.baseUrl + "pay/order")
                .put("METHOD", "POST").put("PARAMETERS", "orderNo=A100&amount=15000"));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1005, started.requestCode);
        assertEquals("com.melvirio.mcare.view.popup.MCareWebExtraPopupActivity",
                started.intent.getComponent().getClassName());
        assertEquals("POST", started.intent.getStringExtra("method"));
        assertEquals("orderNo=A100&amount=15000", started.intent.getStringExtra("parameters"));
    }

    @Test
    public void anIpinAuthPopupOpensItsPageInThePopupScreen() throws Exception {
        // openPopup uses request code 511, defaults the method to GET when none is given, and
        // passes the navigation color on.
        screen.post("openPopup", new JSONObject().put("BROWSING_URL", ServerUrls.baseUrl + "auth/ipin")
                .put("NAVIGATION_COLOR", "#1E6FD9"));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(511, started.requestCode);
        assertEquals("com.melvirio.mcare.view.popup.MCareWebExtraPopupActivity",
                started.intent.getComponent().getClassName());
        assertEquals(ServerUrls.baseUrl + "auth/ipin", started.intent.getStringExtra("BROWSING_URL"));
        assertEquals("GET", started.intent.getStringExtra("method"));
        assertEquals("#1E6FD9", started.intent.getStringExtra("NAVIGATION_COLOR"));
    }
}
