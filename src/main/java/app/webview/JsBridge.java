/*
 * Connects a page's script calls to the screen's message processor.
 */
package app.webview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melvirio.mcare.processor.MessageProcessor;

import activity.HostActivity;

/**
 * The {@code Android} JavaScript interface of a screen's WebView: the page calls
 * {@code Android.postMessage(name, paramsJson)} and the screen's MessageProcessor handles the
 * message on the main thread (the names are listed in README).
 */
public class JsBridge {

    private final HostActivity activity;
    private final MessageProcessor processor;

    public JsBridge(HostActivity activity, WebView webView) {
        this.activity = activity;
        // The processor keeps the URL the WebView shows when the bridge is built; a later
        // navigation does not change it.
        this.processor = new MessageProcessor(activity, webView, webView.getUrl());
    }

    @JavascriptInterface
    public void postMessage(String name, String params) {
        // The WebView calls interface methods on its own background thread, so the message is
        // posted to the main thread before processing.
        activity.runOnUiThread(() -> processor.process(name, params));
    }
}
