/*
 * Sets up a host-owned WebView for in-app browsing and handles the files that its pages download.
 * configure() turns on JavaScript, DOM storage, zoom, cookies and a custom user agent. It also
 * installs a JavaScript bridge, the page and chrome clients, and the download listener.
 * configure() must run before getPageState(), because the page client it queries is created only
 * there. Downloads take one of two paths. Data URLs are handed to the host to save, and all other
 * URLs become DownloadManager requests that carry the page's cookies and user agent.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.widget.ContentLoadingProgressBar;

import java.net.MalformedURLException;
import java.net.URL;

import util.DeviceInfo;

import activity.HostActivity;

import constants.AppCardConstants;

/**
 * A manager for the WebView. Responsible for the
 * configuration of the WebView and provides some
 * state data for other classes.
 */
public class WebViewManager {

    private final HostActivity host;
    private final ContentLoadingProgressBar progressBar;
    private final WebView webView;
    /**
     * Stays null until configure() runs; getPageState() reads it.
     */
    private WebClientImpl webClient;

    /**
     * Constructs a WebViewManager with the provided dependencies.
     *
     * @param host The host activity associated with the WebView.
     * @param progressBar The progress bar for the WebView.
     * @param webView The WebView to be managed.
     */
    public WebViewManager(HostActivity host, ContentLoadingProgressBar progressBar, WebView webView) {
        this.host = host;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    /**
     * Configures the WebView with necessary settings, client implementations,
     * and listeners, preparing it for use within the application.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void configure() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        JsBridge jsBridge = new JsBridge(host, webView);
        // Page scripts reach the bridge through the global name "Android".
        webView.addJavascriptInterface(jsBridge, "Android");
        webSettings.setDomStorageEnabled(true);

        String packageName = host.getApplication().getPackageName();
        // Any package name containing "365" collapses to the fixed tag. Otherwise the full name is
        // kept, so "com.x.app" becomes "exampleapp:com.x.app".
        String packageNameModified = packageName.contains("365") ? "exampleapp:365" : "exampleapp:"+packageName;
        // The agent becomes the default string, then " uuid:" and the device id, then two spaces
        // and the package tag.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " uuid:" + DeviceInfo.getUuid(host.getApplicationContext()) + "  " + packageNameModified);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        // Kept in a field so getPageState() can ask it for the page state. The same progress bar
        // is shared with the chrome client.
        webClient = new WebClientImpl(host, progressBar);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new PopupChromeClient(host.getApplicationContext(), progressBar));
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setTextZoom(100);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setGeolocationEnabled(true);
        // The listener field is already set here, because field initializers run before the
        // constructor body.
        webView.setDownloadListener(downloadListener);
        if (AppCardConstants.isDebugEnabled()) {
            // The flag is static, so debugging is enabled for every WebView in the process, not
            // just this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Third-party cookie acceptance is set per WebView, unlike the global setAcceptCookie
        // above.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * Retrieves the current state of the page loaded in the WebView.
     *
     * @return A string describing the current state of the WebView.
     */
    public String getPageState() {
        // Throws NullPointerException if configure() has not been called yet.
        return this.webClient.getState();
    }

    /**
     * Gets the WebView instance managed by this class.
     *
     * @return The WebView instance.
     */
    public WebView getWebView() {
        return this.webView;
    }

    /**
     * Loads a URL in the WebView.
     *
     * @param url The URL to load.
     */
    public void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

    /**
     * Pauses all timers in the WebView.
     */
    public void pauseTimers() {
        this.webView.pauseTimers();
    }

    /**
     * Resumes all timers in the WebView.
     */
    public void resumeTimers() {
        this.webView.resumeTimers();
    }

    /**
     * A listener for handling download requests initiated from the WebView.
     * It processes different types of URLs (including data URLs) and handles
     * the initiation of downloads using the Android Download Manager.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                // Data URLs carry their content inline, so they are saved by the host instead of
                // being fetched.
                if (URLUtil.isDataUrl(url)) {
                    // The type is read from the header before the comma; ";base64" or other parameters may follow it.
                    String header = url.substring(0, url.indexOf(","));
                    // The extension is the subtype after "/". For "data:image/png;base64,AAA" the
                    // header is "data:image/png;base64" and the extension is "png". For
                    // "data:text/plain,hi" it is "plain".
                    String ext = header.substring(header.indexOf("/") + 1, header.contains(";") ? header.indexOf(";") : header.length());
                    // The current time in milliseconds serves as the name, for example
                    // "<millis>.png".
                    String filename = System.currentTimeMillis() + "." + ext;
                    host.saveDataUrl(url, filename);
                    // Returning here keeps data URLs away from DownloadManager.
                    return;
                }

                // Throws IllegalArgumentException for schemes other than http or https, which is
                // caught below.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                // The name is taken from Content-Disposition, the URL path or the MIME type, in
                // that order of availability.
                final String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);

                final String text = "Downloading " + filename;
                URL parsedUrl = new URL(url);
                String baseUrl = parsedUrl.getProtocol() + "://" + parsedUrl.getHost();
                // Set headers
                request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(baseUrl));
                request.addRequestHeader("User-Agent", userAgent);
                request.setTitle(filename);
                request.setDescription(text);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                // The request is built before the permission check. If the check fails, nothing is
                // enqueued and the request is discarded.
                if (host.checkStoragePermission("Downloading", "Cannot download files as permission was denied. Please provide permission to write to storage, in order to download files.")) {
                    host.enqueueDownload(request);
                    host.showToast("Downloading");
                }
            } catch (final IllegalArgumentException e) {
                // Unsupported Uri
                Log.w("TAG", "Unsupported URI, aborting download", e);
            } catch (MalformedURLException e) {
                // Raised by new URL(url) above; the download is dropped after logging.
                Log.w("TAG", "Error getting cookie for DownloadManager", e);
            }
        }
    };
}
