/*
 * Drives the popup web activity under Robolectric. Each test builds the activity from an intent
 * that carries a page address and a callback name. It then checks the URL loaded into the WebView,
 * the bridge registered for the page, or the result the activity finishes with. Replies from other
 * activities go in through onActivityResult and come back as the last javascript: URL the WebView
 * loaded. Page messages go through the registered "Android" interface. The payment test also
 * checks how the WebViewClient routes links, either keeping them in the page or sending them to an
 * external app or its store listing.
 */
package com.melvirio.mcare.view.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvirio.mcare.uemc.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.webview.JsBridge;
import config.ServerUrls;

/** The popup web screen: its page, the page's bridge, the app-card result and closing with the callback. */
@RunWith(RobolectricTestRunner.class)
public class MCareWebExtraPopupActivityTest {

    /**
     * The page sits under the configured server base, so the first assertion can compare the
     * loaded URL with this one string for string.
     */
    private static final String PAGE = ServerUrls.baseUrl + "popup/31101411.html";

    /**
     * Holds the two extras the activity reads at start: the page address and the callback name.
     * Passing an empty address is how the close test reaches the no-address path.
     */
    private static Intent browse(String url) {
        Intent intent = new Intent();
        intent.putExtra("BROWSING_URL", url);
        intent.putExtra("CALLBACK_FN", "onPopupClosed");
        return intent;
    }

    @Test
    public void opensThePageWithTheAndroidBridgeAndReturnsTheCallbackOnClose() {
        // setup() runs create, start and resume, so the WebView has already been given the page
        // when the assertions run.
        ActivityController<MCareWebExtraPopupActivity> controller =
                Robolectric.buildActivity(MCareWebExtraPopupActivity.class, browse(PAGE)).setup();
        MCareWebExtraPopupActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webExtraPopupWebView);

        // The shadow records the last URL handed to the WebView, so the load is checked without
        // any network.
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // Native code is reached only through the interface named "Android". The startUrl tests
        // below fetch this same object to post their messages.
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") instanceof JsBridge);
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Clicking close must finish the activity with RESULT_OK. The test only requires an
        // orientation extra to exist in the result intent, not any value for it.
        activity.findViewById(R.id.webExtraPopupClose).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getExtras().get("orientation"));
    }

    @Test
    public void withoutAnAddressTheScreenCloses() {
        // An empty BROWSING_URL makes the activity finish during setup instead of staying on a
        // blank page.
        MCareWebExtraPopupActivity activity =
                Robolectric.buildActivity(MCareWebExtraPopupActivity.class, browse("")).setup().get();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAppCardResultBecomesThePagesCallback() {
        MCareWebExtraPopupActivity activity =
                Robolectric.buildActivity(MCareWebExtraPopupActivity.class, browse(PAGE)).setup().get();
        WebView webView = activity.findViewById(R.id.webExtraPopupWebView);
        // Builds the card app's reply. The assertions only need the script to name onCardPaid, to
        // carry success "true" and to carry the OTC value, so key order and the other fields are
        // not fixed by this test.
        Intent result = new Intent().putExtra("CALLBACK_FN", "onCardPaid")
                .putExtra("resultMsg", "OK").putExtra("resultType", "card").putExtra("OTC", "123456");

        // A reply arriving under request code 530 is turned into a javascript: URL and loaded into
        // the WebView.
        activity.onActivityResult(530, Activity.RESULT_OK, result);
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.contains("onCardPaid"));
        assertTrue(script, script.contains("\"success\":\"true\""));
        assertTrue(script, script.contains("123456"));
    }

    @Test
    public void aCardAppClosedWithoutResultDataAnswersFailure() {
        MCareWebExtraPopupActivity activity =
                Robolectric.buildActivity(MCareWebExtraPopupActivity.class, browse(PAGE)).setup().get();
        WebView webView = activity.findViewById(R.id.webExtraPopupWebView);

        // With RESULT_CANCELED and null data there is no callback name to use. The script
        // therefore goes to window.activeObj.niceAppCallback with success "false".
        activity.onActivityResult(530, Activity.RESULT_CANCELED, null);
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:window.activeObj.niceAppCallback("));
        assertTrue(script, script.contains("\"success\":\"false\""));
    }

    @Test
    public void aPopupClosedWithResult520RunsItsCloseCallback() {
        MCareWebExtraPopupActivity activity =
                Robolectric.buildActivity(MCareWebExtraPopupActivity.class, browse(PAGE)).setup().get();
        WebView webView = activity.findViewById(R.id.webExtraPopupWebView);

        // Result code 520 carries a finished script in closeCallback. That script is loaded
        // unchanged, so the whole string is compared.
        activity.onActivityResult(1005, 520, new Intent().putExtra("closeCallback", "javascript:reloadList()"));

        assertEquals("javascript:reloadList()", shadowOf(webView).getLastLoadedUrl());
    }
    @Test
    public void thePagesStartUrlClosesThePopupWithItsCallback() throws Exception {
        MCareWebExtraPopupActivity activity =
                Robolectric.buildActivity(MCareWebExtraPopupActivity.class, browse(PAGE)).setup().get();
        JsBridge bridge = (JsBridge) shadowOf((WebView) activity.findViewById(R.id.webExtraPopupWebView))
                .getJavascriptInterface("Android");

        // CALLBACK_ARGS is a JSON string nested inside the message's JSON. The expected script
        // inlines that object, unquoted, as the argument of afterAuth.
        bridge.postMessage("startUrl", new JSONObject().put("CALLBACK_FN", "afterAuth")
                .put("CALLBACK_ARGS", "{\"name\":\"hong\"}").toString());

        assertTrue(activity.isFinishing());
        // The startUrl message finishes the activity with code 511. The built script travels back
        // in MCARE_PARAM_START_URL for the opener to run.
        assertEquals(511, shadowOf(activity).getResultCode());
        String script = shadowOf(activity).getResultIntent().getStringExtra("MCARE_PARAM_START_URL");
        assertEquals("javascript:afterAuth({\"name\":\"hong\"})", script);
    }

    @Test
    public void startUrlWithUnreadableArgsAnswersAnError() throws Exception {
        MCareWebExtraPopupActivity activity =
                Robolectric.buildActivity(MCareWebExtraPopupActivity.class, browse(PAGE)).setup().get();
        JsBridge bridge = (JsBridge) shadowOf((WebView) activity.findViewById(R.id.webExtraPopupWebView))
                .getJavascriptInterface("Android");

        // "not json" cannot be parsed as an object. The callback is still built, but its argument
        // becomes an object whose first key is error.
        bridge.postMessage("startUrl", new JSONObject().put("CALLBACK_FN", "afterAuth")
                .put("CALLBACK_ARGS", "not json").toString());

        String script = shadowOf(activity).getResultIntent().getStringExtra("MCARE_PARAM_START_URL");
        assertTrue(script, script.startsWith("javascript:afterAuth({\"error\""));
    }
    @Test
    public void aPaymentPageSendsTheCardAppLinkToTheCardAppOrItsStorePage() {
        // The payment action carries the order page address plus a POST body as bytes.
        Intent payment = new Intent().putExtra("MCARE_ACTION_KEY", "MCARE_ACTION_PAYMENT")
                .putExtra("BROWSING_URL", ServerUrls.baseUrl + "pay/order")
                .putExtra("MCARE_PARAM_PAYMENT_POST_DATA", "orderNo=A100".getBytes());
        MCareWebExtraPopupActivity activity =
                Robolectric.buildActivity(MCareWebExtraPopupActivity.class, payment).setup().get();
        WebView webView = activity.findViewById(R.id.webExtraPopupWebView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The HTTPS payment page takes no script or other resource over plain HTTP.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // The phone has a store app but not the card app.
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.example.cardpay")), storeApp);
        // checkActivities(true) makes startActivity throw when no activity matches. An intent for
        // the absent card app then fails instead of being silently recorded, which forces the
        // store fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertFalse(client.shouldOverrideUrlLoading(webView, ServerUrls.baseUrl + "pay/done"));
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "intent://pay?order=A100#Intent;scheme=cardpay;package=com.example.cardpay;end"));

        // The started activity is the store listing for the package named in the intent URI's
        // package= part.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.cardpay", store.getDataString());
    }
}
