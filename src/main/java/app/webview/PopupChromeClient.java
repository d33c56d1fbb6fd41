package app.webview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The main WebView's chrome client: shows the page's loading progress.
 */
public class PopupChromeClient extends WebChromeClient {

    private final ProgressBar progressBar;

    public PopupChromeClient(Context context, ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
        }
    }
}
