/*
 * One client serves two roles. With only a progress bar it reports load progress; with a
 * controller it also hosts window.open(). A new window is a fresh WebView laid over the page in
 * the popup container, the opener is hidden, and the controller is told about the popup.
 * window.close() on a shown popup goes back through the controller's handleBack.
 */
package app.webview;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.melvirio.mcare.uemc.R;

import activity.HostActivity;
import app.brivatia.BrivaTiaController;

/**
 * A WebView's chrome client: shows the page's loading progress. On the popup web screen (built with
 * its BrivaTiaController) it also opens the page's window.open() windows over the page and closes them.
 */
public class PopupChromeClient extends WebChromeClient {

    private final ProgressBar progressBar;
    private HostActivity activity;
    private BrivaTiaController controller;

    /**
     * The context is not kept, and this form leaves activity and controller null, which turns
     * window handling off.
     */
    public PopupChromeClient(Context context, ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public PopupChromeClient(HostActivity activity, BrivaTiaController controller) {
        this(activity, controller.getProgressBar());
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (controller == null) {
            // Returning false tells the WebView that no window was made, so window.open() opens
            // nothing.
            return false;
        }
        WebView popup = new WebView(activity);
        popup.getSettings().setJavaScriptEnabled(true);
        popup.getSettings().setDomStorageEnabled(true);
        // The popup shares this client, so its progress and its own window.open() or
        // window.close() calls come back here.
        popup.setWebChromeClient(this);
        popup.setWebViewClient(new android.webkit.WebViewClient());
        ViewGroup parent = activity.findViewById(R.id.webExtraPopupUpside);
        parent.addView(popup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The opener is hidden rather than removed, so it keeps its page under the popup.
        view.setVisibility(View.GONE);
        controller.setPopupWebView(popup);
        controller.setPopupShown(true);

        // Handing the new WebView to the transport and sending the message tells the WebView which
        // view holds the window the page opened.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popup);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (controller != null && controller.getPopupShown()) {
            controller.handleBack(activity);
        }
    }
}
