/*
 * Drives a WebView-based popup browser for a host activity. init stores the WebView and progress
 * bar, reads an action key from the intent extras, and attaches clients, settings, the "Android"
 * JavaScript bridge and a download listener. It then loads either a plain page (GET or POST) or a
 * payment page with posted bytes. A second popupWebView can sit over the main one, and popupShown
 * decides whether back, forward and reload act on the popup or the main view. Results from started
 * activities come back through handleActivityResult, and leaving the screen goes through
 * setResultAndFinish, which returns the stored callback name to the caller.
 */
package app.brivatia

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.CookieSyncManager
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import androidx.core.widget.ContentLoadingProgressBar
import activity.HostActivity
import com.melvirio.mcare.uemc.R
import com.melvirio.mcare.view.popup.MCareWebExtraPopupActivity
import constants.AppCardConstants
import kotlin.text.Charsets
import org.json.JSONObject
import util.DeviceInfo
import util.IntentFactory
import util.Logger
import util.StringUtil
import app.webview.JsBridge
import app.webview.PopupChromeClient

class BrivaTiaController {
    var progressBar: ContentLoadingProgressBar? = null
        private set
    var webView: WebView? = null
        private set

    /**
     * Set from outside together with popupShown; closePopupWebView removes it from the layout and
     * clears both.
     */
    var popupWebView: WebView? = null
    var popupShown = false
    var browsingUrl: String? = null
        private set
    /**
     * JavaScript function name taken from the payment extras; loadInitialPage resets it to null,
     * and setResultAndFinish hands it back to the caller.
     */
    private var callbackFn: String? = null

    private fun setUrlAndCallback(url: String?, callback: String?) {
        browsingUrl = url
        callbackFn = callback
    }

    /**
     * Returns RESULT_OK with the callback name and the Configuration orientation constant, so the
     * caller can run the callback. It is reached when back has nowhere left to go in the main
     * WebView.
     */
    private fun setResultAndFinish(activity: Activity) {
        val orientation = activity.resources.configuration.orientation
        val data = Intent()
        data.putExtra(AppCardConstants.ExtraKey.CALLBACK_FN.toString(), callbackFn)
        data.putExtra("orientation", orientation)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    /**
     * Removes the popup from the webExtraPopupUpside layout and shows the main WebView again,
     * sliding in from the left. It drops the popup reference so later back, forward and reload
     * calls go to the main view.
     */
    private fun closePopupWebView(activity: Activity) {
        val parentLayout: ViewGroup = activity.findViewById(R.id.webExtraPopupUpside)
        popupShown = false
        popupWebView?.let { parentLayout.removeView(it) }
        webView?.visibility = View.VISIBLE
        webView?.let {
            it.startAnimation(AnimationUtils.loadAnimation(it.context, android.R.anim.slide_in_left))
        }
        popupWebView = null
    }



    /**
     * Turns an activity result into a JSON object and passes it to a JavaScript function in the
     * main WebView. For RESULT_OK (-1) with resultMsg "ok", the script gets
     * {"success":"true","resultCode":-1,"resultMsg":"ok",...}. Null extras are left out, because
     * JSONObject.put with a null value removes the key.
     */
    private fun handleNiceAppResult(resultCode: Int, data: Intent?) {
        val callbackFn = data?.getStringExtra(AppCardConstants.ExtraKey.CALLBACK_FN.toString())
        val resultMsg = data?.getStringExtra("resultMsg")
        val resultType = data?.getStringExtra("resultType")
        val OTC = data?.getStringExtra("OTC")
        // Fallback payload if building the JSON throws, so the callback always receives something.
        var jsString: String? = "{\"success\" : \"false\"}"
        try {
            val json = JSONObject()
            if (resultCode == Activity.RESULT_OK)
                json.put("success", "true")
            else
                json.put("success", "false")
            json.put("resultCode", resultCode)
            json.put("resultMsg", resultMsg)
            json.put("resultType", resultType)
            json.put("OTC", OTC)
            jsString = json.toString()
        } catch (e: Exception) {
        }

        Logger.debug(BrivaTiaController::class.java, "결과 : $jsString, 콜백 : $callbackFn")

        // Uses the callback named in the result intent; without one, a fixed page function is
        // called instead, so the page still learns the outcome.
        if (callbackFn != null) {
            webView?.loadUrl(StringUtil.buildScript(callbackFn, jsString))
        } else {
            Logger.debug(BrivaTiaController::class.java, "강제 함수 : $callbackFn")
            webView?.loadUrl(StringUtil.buildScript("window.activeObj.niceAppCallback", jsString))
        }
    }


    /**
     * Loads the first page for the popup-browsing action and clears the stored URL and callback,
     * so a later finish returns a null callback name.
     */
    private fun loadInitialPage(activity: Activity, bundle: Bundle?, thisIntent: Intent?) {
        val pageUrl = bundle?.getString(AppCardConstants.ExtraKey.BROWSING_URL.toString())
        setUrlAndCallback(null, null)
        val method = thisIntent?.getStringExtra("method")

        // 모든 extra 값을 조회만 하고 사용하지 않음
        bundle?.let { bs ->
            for (key in bs.keySet()) {
                bs.getString(key)
            }
        }

        // An empty BROWSING_URL closes the activity at once and logs a description of the intent.
        if (StringUtil.isEmpty(pageUrl)) {
            val failMsg = IntentFactory.describe(thisIntent)
            Logger.warn(MCareWebExtraPopupActivity::class.java, "불완전한 메시지 : $failMsg")
            activity.finish()
        } else if (method != null && method == "POST") {
            val parameters = thisIntent?.getStringExtra("parameters")
            pageUrl?.let { url -> webView?.postUrl(url, parameters!!.toByteArray(Charsets.UTF_8)) }
        } else {
            pageUrl?.let { url -> webView?.loadUrl(url) }
        }
    }

    /**
     * For the payment action, stores the URL and callback, then posts the raw byte extra to the
     * URL. If either the URL or the post data is missing, nothing is loaded and the WebView stays
     * blank.
     */
    private fun loadPaymentPage(bundle: Bundle?) {
        val browsingUrl = bundle?.getString(AppCardConstants.ExtraKey.BROWSING_URL.toString())
        val callbackFn = bundle?.getString(AppCardConstants.ExtraKey.CALLBACK_FN.toString())
        val postData = bundle?.getByteArray("MCARE_PARAM_PAYMENT_POST_DATA")
        setUrlAndCallback(browsingUrl, callbackFn)

        if (browsingUrl != null && postData != null) {
            webView?.postUrl(browsingUrl, postData)
        }
    }

    /**
     * Payment pages get PaymentWebViewClient, other pages get PopupWebViewClient, which also
     * receives this controller; both share one chrome client. Settings and the bridge are applied
     * here, before init loads any page.
     */
    private fun setupWebClients(activity: HostActivity, isPayment: Boolean) {
        if (!isPayment) {
            webView?.webViewClient = PopupWebViewClient(activity, this)
        } else {
            webView?.webViewClient = PaymentWebViewClient(activity)
        }

        val chromeClient = PopupChromeClient(activity, this)
        webView?.webChromeClient = chromeClient
        configureSettings(activity)
        setupWebView(activity)
    }

    private fun configureSettings(context: Context?) {
        val settings = webView?.settings

        // 자바스크립트 허용
        settings?.javaScriptEnabled = true
        // javascript가 window.open()을 사용할 수 있도록 설정
        settings?.javaScriptCanOpenWindowsAutomatically = true
        // 폼 데이터 저장
        settings?.saveFormData = true
        // DomStorage(localStorage, sessionStorage등 HTML5에서 제공하는 storage) 사용여부를 설정
        settings?.domStorageEnabled = true
        // Multiple Window사용에 대해 설정
        settings?.setSupportMultipleWindows(true)

        // Appends the device uuid to the default user agent, so served pages can read it from
        // every request as " uuid:<id>".
        settings?.userAgentString = settings?.userAgentString + " uuid:" + DeviceInfo.getUuid(context)

        settings?.setSupportZoom(true)  //줌 설정
        settings?.builtInZoomControls = true  //줌 버튼을 실제 사용할것인가
        settings?.setDisplayZoomControls(false)  //줌버튼을 숨길것인가

        settings?.mediaPlaybackRequiresUserGesture = false //오디오나 비디오를 사용시 사용자의 제스쳐를 필수적으로 할 것인가
        settings?.loadWithOverviewMode = true  //웹뷰가 컨텐츠의 사이즈에 맞게 로드하게 할 것인가. Webview에서 width, height를 지정했을시 그에 맞춰서 콘텐츠를 출력해줌
        settings?.useWideViewPort = true  //자동으로 페이지의 비율을 조절. 넓은 viewport 사용. ex) 웹페이지가 width가 width 값을 주었을때 그 값에 맞게 콘텐츠를 맞춰줌

        settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW // HTTPS 페이지는 HTTP 리소스를 받지 않음
        settings?.textZoom = 100 // TEXT Size 강제 고정
    }

    /**
     * Queues a download offered by the page through the system DownloadManager, saving it into the
     * public Downloads folder. The file name is guessed from the URL, Content-Disposition and MIME
     * type. Any failure is logged and shown as a toast instead of thrown.
     */
    private fun startDownload(activity: HostActivity, url: String, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
        try {
            val downloadUrl = if (url.startsWith("http")) url else "http://$url"
            val request = DownloadManager.Request(Uri.parse(downloadUrl))
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType))
            (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
            val message = "Downloading File"
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            Logger.error(MCareWebExtraPopupActivity::class.java, "Download Listener Error: " + e.message, e)
            Toast.makeText(activity, "Downloading File Error: " + e.message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Routes a result by request code, but a result code equal to AFTER_EXTRA_CLOSE_CALLBACK's
     * code overrides it, so a closed extra screen is recognized whatever request started it. The
     * closeCallback extra is loaded as a URL in the main WebView. AFTER_NICEAPPCARD results go to
     * handleNiceAppResult, and other codes are ignored.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var currentRequest = AppCardConstants.ActivityRequestCode.fromCode(requestCode)
        if (resultCode == AppCardConstants.ActivityRequestCode.AFTER_EXTRA_CLOSE_CALLBACK.code) {
            currentRequest = AppCardConstants.ActivityRequestCode.AFTER_EXTRA_CLOSE_CALLBACK
        }

        if (currentRequest == AppCardConstants.ActivityRequestCode.AFTER_EXTRA_CLOSE_CALLBACK) {
            if (data != null) {
                val closeCallback = data.getStringExtra("closeCallback")
                if (closeCallback != null) {
                    webView?.loadUrl(closeCallback)
                }
            }
        } else if (currentRequest == AppCardConstants.ActivityRequestCode.AFTER_NICEAPPCARD) {
            handleNiceAppResult(resultCode, data)
        }
    }

    /**
     * Steps back in the popup, or closes it when it has no history; on the main view it only steps
     * back and never finishes, unlike onKeyDown. If popupShown is true but the popup is null,
     * nothing happens.
     */
    fun goBack(activity: Activity) {
        if (popupShown) {
            popupWebView?.let { webView ->
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    closePopupWebView(activity)
                }
            }
        } else {
            webView?.let {
                if (it.canGoBack()) {
                    it.goBack()
                }
            }
        }
    }

    /**
     * Closes a visible popup without using its history; otherwise finishes the activity with the
     * callback result.
     */
    fun handleBack(activity: Activity) {
        if (popupShown && popupWebView != null) {
            closePopupWebView(activity)
        } else {
            setResultAndFinish(activity)
        }
    }

    /**
     * Must run before the other methods, since every call works on the WebView stored here.
     */
    fun init(
        activity: HostActivity,
        webView: WebView,
        progressBar: ContentLoadingProgressBar,
        intent: Intent?,
    ) {
        this.webView = webView
        this.progressBar = progressBar

        // The flag is static, so remote debugging is turned off for every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false)

        val bundle = intent?.extras
        // With extras but no action key, popup browsing is the default; with no extras at all the
        // action is empty, so neither branch runs and nothing loads.
        val action = if (bundle != null) bundle.getString("MCARE_ACTION_KEY") ?: "MCARE_ACTION_EXTRA_POPUP_BROWSING" else ""

        // The clients, JavaScript and the "Android" bridge are set up before the first page loads,
        // so that page has them too.
        if ("MCARE_ACTION_EXTRA_POPUP_BROWSING" == action) {
            setupWebClients(activity, false)
            loadInitialPage(activity, bundle, intent)
        } else if ("MCARE_ACTION_PAYMENT" == action) {
            setupWebClients(activity, true)
            loadPaymentPage(bundle)
        }
    }

    /**
     * Mirrors goBack for forward history but never closes the popup.
     */
    fun goForward() {
        if (popupShown) {
            popupWebView?.let {
                if (it.canGoForward()) it.goForward()
            }
        } else {
            webView?.let {
                if (it.canGoForward()) {
                    it.goForward()
                }
            }
        }
    }

    /**
     * On back, history comes first, then the popup is closed, then the activity finishes with the
     * callback result. If popupShown is true but the popup is gone, it falls back to the main
     * view. Returns true for back, home and menu so the activity treats them as handled, and false
     * for other keys.
     */
    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (popupShown) {
                    popupWebView?.let { popupWebView ->
                        if (popupWebView.canGoBack()) {
                            popupWebView.goBack()
                        } else {
                            closePopupWebView(activity)
                        }
                    } ?: run {
                        if (webView?.canGoBack() == true) webView?.goBack() else setResultAndFinish(activity)
                    }
                } else {
                    if (webView?.canGoBack() == true) webView?.goBack() else setResultAndFinish(activity)
                }
            }

            KeyEvent.KEYCODE_HOME -> {
                // 홈 키는 이벤트만 소비
            }

            KeyEvent.KEYCODE_MENU -> {
            }
            else -> {
                return false
            }
        }
        return true
    }

    /**
     * Pauses JavaScript timers, which are shared by all WebViews in the process, and stops cookie
     * syncing; onResume reverses both, so the two should be called in pairs.
     */
    fun onPause() {
        this.webView?.let {
            it.pauseTimers()
        }
        CookieSyncManager.getInstance().stopSync()
    }

    /**
     * Reloads whichever view is in front, following the same popupShown rule as back and forward.
     */
    fun reload() {
        if (popupShown) {
            popupWebView?.let {
                it.reload()
            }
        } else {
            webView?.let {
                it.reload()
            }
        }
    }

    fun onResume() {
        webView?.let {
            it.resumeTimers()
        }
        CookieSyncManager.getInstance().startSync()
    }

    /**
     * Uses hardware layers and exposes JsBridge to page scripts as window.Android. setupWebClients
     * already calls it during init, before the first load.
     */
    fun setupWebView(activity: HostActivity) {
        webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView?.addJavascriptInterface(JsBridge(activity, this.webView!!), "Android")

        // 다운로드 처리
        webView?.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            startDownload(activity, url, userAgent, contentDisposition, mimetype, contentLength)
        }
    }
}
