/*
 * Adds a loading indicator to the payment client's link routing: each page start shows the
 * controller's progress bar and each finish hides it. The bar is read from the controller on every
 * event, and a missing bar is skipped.
 */
package app.brivatia;

import android.graphics.Bitmap;
import android.webkit.WebView;

import androidx.core.widget.ContentLoadingProgressBar;

import activity.HostActivity;

/**
 * The popup page's client: as the payment client for app links, and shows the controller's
 * progress bar while a page loads.
 */
public class PopupWebViewClient extends PaymentWebViewClient {

    private final BrivaTiaController controller;

    public PopupWebViewClient(HostActivity activity, BrivaTiaController controller) {
        super(activity);
        this.controller = controller;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ContentLoadingProgressBar progressBar = controller.getProgressBar();
        // ContentLoadingProgressBar delays its show and keeps a shown bar up for a moment, so fast
        // loads do not flash it.
        if (progressBar != null) {
            progressBar.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ContentLoadingProgressBar progressBar = controller.getProgressBar();
        if (progressBar != null) {
            progressBar.hide();
        }
    }
}
