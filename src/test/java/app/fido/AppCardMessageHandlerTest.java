package app.fido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.melvirio.mcare.uemc.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import activity.HostActivity;
import app.webview.JsBridge;
import util.HashUtil;

/** The app card and popup jobs, from the page's call on the screen's {@code Android} interface. */
@RunWith(RobolectricTestRunner.class)
public class AppCardMessageHandlerTest {

    private HostActivity activity;
    private JsBridge bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        WebView webView = new WebView(activity);
        bridge = new JsBridge(activity, webView);
    }

    private void installAppCard() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.nice.appcard";
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void launchAppCardOpensTheNiceAppCardWithEncryptedIdsAndHash() throws Exception {
        installAppCard();
        bridge.postMessage("launchAppCard", new JSONObject()
                .put("KON_COLOR", "1E6FD9").put("KON_PARTNER_CD", "P123")
                .put("DEVICE_ID", "device-1").put("TAX_ID", "1234567890")
                .put("CALLBACK_FN", "onCard").put("PAY_PRICE", "15000").toString());

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(530, started.requestCode);
        Uri uri = started.intent.getData();
        assertEquals("niceappcard", uri.getScheme());
        assertEquals("main", uri.getHost());
        assertEquals("1E6FD9", uri.getQueryParameter("partner_rgb"));
        assertEquals("P123", uri.getQueryParameter("partner_cd"));
        assertNotNull(uri.getQueryParameter("partner_id"));
        assertTrue(!uri.getQueryParameter("partner_id").contains("device-1"));
        assertNotNull(uri.getQueryParameter("merchant_cd"));
        assertEquals(HashUtil.hash(null, "P123" + "device-1"), uri.getQueryParameter("h"));
        assertEquals("onCard", uri.getQueryParameter("callback"));
        assertEquals("15000", uri.getQueryParameter("payPrice"));
    }

    @Test
    public void theCertificationLandingPageOpensThePaymentPage() throws Exception {
        installAppCard();
        bridge.postMessage("launchAppCard", new JSONObject().put("KON_PARTNER_CD", "P123")
                .put("LANDING_PAGE", "CERTIFICATION").toString());

        Uri uri = shadowOf(activity).getNextStartedActivityForResult().intent.getData();
        assertEquals("payment", uri.getHost());
        assertEquals("", uri.getQueryParameter("callback"));
    }

    @Test
    public void withoutTheAppCardTheUserIsToldAndNothingOpens() throws Exception {
        bridge.postMessage("launchAppCard", new JSONObject().put("KON_PARTNER_CD", "P123").toString());

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error_no_appcard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkAppCardOpensTheAppCardOnlyForKon() throws Exception {
        installAppCard();
        bridge.postMessage("checkAppCard", new JSONObject().put("KON_PARTNER_CD", "P1").toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        bridge.postMessage("checkAppCard", new JSONObject().put("KON_PARTNER_CD", "P1")
                .put("PAYMENT_METHOD", "KON").toString());
        assertEquals("niceappcard", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void popupRequestOpensThePopupWebScreen() throws Exception {
        bridge.postMessage("popupRequest", new JSONObject()
                .put("BROWSING_URL", "http://127.0.0.1:18080/popup.html").toString());

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1005, started.requestCode);
        assertEquals("com.melvirio.mcare.view.popup.MCareWebExtraPopupActivity",
                started.intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/popup.html", started.intent.getStringExtra("BROWSING_URL"));
    }

    @Test
    public void startUrlClosesThePopupWithItsCallback() throws Exception {
        bridge.postMessage("startUrl", new JSONObject().put("CALLBACK_FN", "afterAuth")
                .put("CALLBACK_ARGS", "{\"name\":\"hong\"}").toString());

        assertTrue(activity.isFinishing());
        assertEquals(511, shadowOf(activity).getResultCode());
        String script = shadowOf(activity).getResultIntent().getStringExtra("MCARE_PARAM_START_URL");
        assertTrue(script, script.contains("afterAuth"));
        assertTrue(script, script.contains("hong"));
        assertTrue(script, !script.contains("error"));
    }

    @Test
    public void startUrlWithBrokenArgsAnswersAnError() throws Exception {
        bridge.postMessage("startUrl", new JSONObject().put("CALLBACK_FN", "afterAuth")
                .put("CALLBACK_ARGS", "not json").toString());

        String script = shadowOf(activity).getResultIntent().getStringExtra("MCARE_PARAM_START_URL");
        assertTrue(script, script.contains("error"));
    }

    @Test
    public void appCardResultOpensTheBrowser() throws Exception {
        bridge.postMessage("appCardResult", new JSONObject()
                .put("BROWSING_URL", "http://127.0.0.1:18080/notice.html").toString());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:18080/notice.html", intent.getDataString());
    }
}
