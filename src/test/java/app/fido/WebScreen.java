/*
 * Builds the main web activity with Robolectric so tests can act as its page. open starts the stub
 * server, signs the app with the certificate the server has on file, builds the activity on a home
 * page URL and idles the main looper. post calls the JsBridge registered as Android directly, and
 * answer polls the WebView shadow's last loaded URL for a javascript call to the given callback,
 * then parses its argument as JSON. Only the last loaded URL is visible, so each answer has to be
 * read before another load replaces it.
 */
package app.fido;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.melvirio.mcare.uemc.R;
import com.melvirio.mcare.view.web.MCareWebActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

import java.nio.file.Files;

import app.webview.JsBridge;
import config.ServerUrls;
import stubserver.StubServer;

/**
 * The main web screen as the bridge tests drive it: opened on the home page with the stub server
 * running, the page's calls made on its {@code Android} interface, and the page's callbacks read
 * from the {@code javascript:} URLs the screen loads.
 */
final class WebScreen {

    final ActivityController<MCareWebActivity> controller;
    final MCareWebActivity activity;
    final WebView webView;

    private WebScreen(ActivityController<MCareWebActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.webView = activity.findViewById(R.id.webView);
    }

    /** Opens the main screen on the hospital's home page, the app signed as the server registered it. */
    static WebScreen open() throws Exception {
        // The server is started before the activity is built with its start URL.
        StubServer.start();
        signApp();
        WebScreen screen = new WebScreen(Robolectric.buildActivity(MCareWebActivity.class,
                new Intent().putExtra("MCARE_PARAM_START_URL", ServerUrls.baseUrl + "hospital/31101411")).setup());
        idle();
        return screen;
    }

    private static void signApp() throws Exception {
        // The file maps package names to certificates; the APPSTORE entry holds the Base64
        // certificate bytes.
        JSONObject registered = new JSONObject(new String(Files.readAllBytes(StubServer.data("app-certificates.json")), "UTF-8"));
        Signature signature = new Signature(Base64.decode(
                registered.getJSONObject("com.melvirio.mcare.uemc").getString("APPSTORE"), Base64.DEFAULT));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Edits the mutable package info in place, setting both the legacy signatures and
        // signingInfo so either API returns the same signature.
        PackageInfo info = shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[]{signature};
        info.signingInfo = new SigningInfo();
        ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(new Signature[]{signature});
    }

    /** The page's call: Android.postMessage(name, params). */
    void post(String name, JSONObject params) {
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("Android");
        bridge.postMessage(name, params.toString());
    }

    /**
     * Waits for the page's callback and returns the JSON it was called with; {@code eachRound} runs
     * between looks (a user's touch, say) until it returns true.
     */
    JSONObject answer(String callback, Round eachRound) throws Exception {
        String prefix = "javascript:" + callback + "(";
        // With no round, done starts true, so only polling happens; once a round returns true it
        // is never run again.
        boolean done = eachRound == null;
        // At most 1000 looks, each followed by a 10 ms sleep, so about ten seconds plus idling
        // time before the test fails.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (!done) {
                done = eachRound.run();
            }
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) {
                // Cutting at the last ')' keeps any parentheses inside the JSON; for example,
                // javascript:cb('{"a":1}') gives '{"a":1}' and then, with the quotes stripped,
                // {"a":1}.
                String json = url.substring(prefix.length(), url.lastIndexOf(')'));
                if (json.startsWith("'") || json.startsWith("\"")) {
                    json = json.substring(1, json.length() - 1);
                }
                return new JSONObject(json);
            }
            Thread.sleep(10);
        }
        fail("no answer at " + prefix + " (last: " + shadowOf(webView).getLastLoadedUrl() + ")");
        // Never reached, because fail throws.
        return null;
    }

    /** Nothing was loaded for the callback. */
    void assertNoAnswer(String callback) {
        idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        // The last URL is used as the failure message.
        assertTrue(url, url == null || !url.startsWith("javascript:" + callback + "("));
    }

    void close() {
        controller.pause().stop().destroy();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    interface Round {
        /** True once it has done its part. */
        boolean run() throws Exception;
    }
}
