/*
 * Tracks the page loads of a WebView: every start and finish of a load records the URL as state
 * and shows or hides the progress bar, so the bar is visible from onPageStarted until
 * onPageFinished. getState returns whichever URL the last callback saw.
 */
package app.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.widget.ContentLoadingProgressBar;

import activity.HostActivity;

/**
 * The main WebView's client: shows the progress bar while a page loads and keeps the page's URL
 * as the state the screen saves.
 */
public class WebClientImpl extends WebViewClient {

    private final ContentLoadingProgressBar progressBar;
    /**
     * Null until the first page starts loading.
     */
    private String state;

    public WebClientImpl(HostActivity host, ContentLoadingProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Recorded at the start as well, so a load that never finishes still leaves its URL as the
        // state.
        state = url;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        state = url;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /** The URL of the page shown last. */
    public String getState() {
        return state;
    }
}
