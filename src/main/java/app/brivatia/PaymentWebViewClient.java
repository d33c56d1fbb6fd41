/*
 * Decides, for each navigation in a payment WebView, whether the WebView loads it or the system
 * does. Web, javascript and about addresses stay in the WebView. Any other scheme becomes an
 * Intent started from the host screen, with the store page as a fallback when no app takes it.
 */
package app.brivatia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import activity.HostActivity;

/**
 * The payment page's client: web pages stay in the popup; the card and bank apps the page calls
 * (intent: links and app schemes) are started, or their store page when they are not installed.
 */
public class PaymentWebViewClient extends WebViewClient {

    private static final String TAG = "PaymentWebViewClient";

    protected final HostActivity activity;

    public PaymentWebViewClient(HostActivity activity) {
        this.activity = activity;
    }

    /**
     * Newer systems call this overload; it funnels into the string version so both paths share one
     * rule.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the address itself.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")
                || url.startsWith("about:")) {
            return false;
        }
        Intent intent;
        try {
            // An intent: link is parsed into the full Intent it describes, including its package
            // and extras. Any other scheme becomes a plain view of the address.
            intent = url.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            Log.w(TAG, "bad app link: " + url, e);
            // Returns true even for a bad link, so the WebView never tries to load an address it
            // cannot show.
            return true;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The app is not installed: its store page, when the link names its package.
            String pkg = intent.getPackage();
            // Without a package there is no store page to open, so the link is only logged.
            if (pkg != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
            } else {
                Log.w(TAG, "no app for " + url);
            }
        }
        // Every non-web link is consumed here, whether or not an app was found.
        return true;
    }
}
