// Stand-in for the vaccine (anti-malware) and secure button-layer SDK (not served by a registry).
package helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.melvirio.mcare.new_framework.model.BaseVaccineManager;

/**
 * Keeps the state the app drives (started, first run, the screen's WebView and button layer); the
 * scanning and the secure keypad of the real SDK are not part of this stand-in.
 */
public class VaccineSdk {

    private boolean started;
    private boolean first = true;
    private WebView webView;
    private RelativeLayout buttonLayer;
    private Object viewController;

    public BaseVaccineManager createVaccineManager(Activity activity) {
        return new BaseVaccineManager(activity);
    }

    public void registerWebView(Activity activity, WebView webView) {
        this.webView = webView;
    }

    public void setupButtonLayer(Activity activity, RelativeLayout layout, WebView webView) {
        this.buttonLayer = layout;
        this.webView = webView;
    }

    public void attach(Context context, Object viewController) {
        this.viewController = viewController;
    }

    /** A result of the SDK's own screens (request 778) for the page in the WebView. */
    public void handleResult(Intent data, WebView webView) {
        this.webView = webView;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void start() {
        started = true;
    }

    public void release(Context context) {
        started = false;
        webView = null;
        buttonLayer = null;
        viewController = null;
    }
}
