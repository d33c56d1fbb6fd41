/*
 * Holds the WebViewManager and WebView behind the main web screen and handles that screen's
 * intents, keys, activity results, first-run intro and timers. loadIntentUrl builds the controller
 * once, loads a URL taken from stored preferences or intent extras, and attaches the SDK to the
 * controller. onNewIntent reuses that path for push and menu actions and then loads any event URL.
 * requestHashCheck sends the package identity to the server, and HashCheckCallback compares the
 * returned hash with the app's signature hash.
 */
package app.webresult

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.core.widget.ContentLoadingProgressBar
import api.ApiInterface
import constants.AppCardConstants
import activity.HostActivity
import api.ApiClientFactory
import device.SdkInitializer
import util.DevicePreferences
import app.util.IntentUtil
import util.Logger
import app.util.PackageUtil
import util.StringUtil
import app.webview.WebViewManager
import com.melvirio.mcare.new_framework.http.Model.HashCheckReq
import com.melvirio.mcare.new_framework.http.Model.HashCheckRes
import com.melvirio.mcare.new_framework.model.BaseVaccineManager
import com.melvirio.mcare.uemc.R
import com.melvirio.mcare.view.web.MCareWebActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WebViewModel {

    @JvmField var webViewController: WebViewManager? = null
    @JvmField var webView: WebView? = null

    fun loadIntentUrl(
        context: Context,
        intent: Intent?,
        webView: WebView,
        progressBar: ContentLoadingProgressBar?
    ) {
        // The default is the start URL saved in DevicePreferences. Intent extras replace it only
        // when they are non-empty.
        var url: String? = DevicePreferences.getInstance(context).getString(ApiClientFactory.startUrlKey())

        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                // A browsing action reads the BROWSING_URL extra, the key that
                // BrowserLifecycle.saveState also writes. Any other extras bundle is checked for
                // MCARE_PARAM_START_URL instead.
                if ("MCARE_ACTION_BROWSING" == extras.getString("MCARE_ACTION_KEY")) {
                    val browsingUrl =
                        extras.getString(AppCardConstants.ExtraKey.BROWSING_URL.toString())
                    if (!StringUtil.isEmpty(browsingUrl)) {
                        url = browsingUrl
                    }
                } else {
                    val startUrl = extras.getString("MCARE_PARAM_START_URL")
                    if (!StringUtil.isEmpty(startUrl)) {
                        url = startUrl
                    }
                }
            }
        }

        // The controller is created and configured only on the first call, and later calls reuse
        // it even if another WebView is passed. The context must be a HostActivity, or the cast
        // throws ClassCastException.
        if (webViewController == null) {
            webViewController = WebViewManager(context as HostActivity, progressBar, webView)
            webViewController!!.configure()
        }

        webViewController?.loadUrl(url)

        // Runs on every call, so the SDK is attached again to the same controller each time.
        SdkInitializer.instance.attach(context, webViewController)
    }

    fun requestHashCheck(activity: Activity, apiInterface: ApiInterface) {
        val apiCall: Call<HashCheckRes>? = apiInterface.hashCheck(
            HashCheckReq(
                "ANDROID",
                activity.packageName,
                AppCardConstants.CertType.APPSTORE.value
            )
        )

        // When hashCheck returns null, no request is sent.
        apiCall?.enqueue(HashCheckCallback(activity))
    }

    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        vaccineManager: BaseVaccineManager
    ): Boolean {
        // Code 778 passes the data to the SDK together with the stored webView, 777 goes to the
        // vaccine manager, and 132 is taken with no action. Each of these returns false, and any
        // other code returns true.
        if (requestCode == 778) {
            if (data != null && webView != null) {
                SdkInitializer.instance.handleResult(data, webView!!)
            }
            return false
        } else if (requestCode == 777) {
            vaccineManager.onActivityResult(requestCode, resultCode, data)
            return false
        } else if (requestCode == 132) {
            return false
        }
        Log.e("testLog", "requestCode33 : " + requestCode)
        Log.e("testLog", "resultCode33 : " + resultCode)
        return true
    }

    fun showIntro(context: Context, introRL: RelativeLayout) {
        // Runs on every call, before the first-run check.
        SdkInitializer.instance.setFirst(false)

        // First run 체크: 저장된 값이 없으면 첫 실행이다. 인트로는 누르면 닫힌다.
        val preferences = context.getSharedPreferences("isFirst", Context.MODE_PRIVATE)
        if (preferences.getBoolean("isFirst", true)) {
            val prefEdit = preferences.edit()
            prefEdit.putBoolean("isFirst", false)
            // commit writes synchronously, so the flag is saved before the intro is shown and any
            // later call skips the intro.
            prefEdit.commit()
            introRL.visibility = View.VISIBLE
            introRL.setOnClickListener { introRL.visibility = View.GONE }
        }
    }

    fun onKeyDown(activity: Activity, keyCode: Int): Boolean {
        // Menu and back hand control to page JavaScript and return true to consume the key. Home
        // is consumed with no action, and every other key returns false.
        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                webViewController?.loadUrl("javascript:triggerSidebarBtn()")
                return true
            }

            KeyEvent.KEYCODE_BACK -> {
                val config = activity.resources.configuration

                // In landscape, back first forces portrait and then still calls the page's back
                // handler.
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }

                webViewController?.loadUrl("javascript:triggerBackBtn();")
                return true
            }

            KeyEvent.KEYCODE_HOME -> return true
        }
        return false
    }

    fun onNewIntent(activity: Activity, intent: Intent, progressBar: ContentLoadingProgressBar) {
        val url = IntentUtil.getIntentUrl(intent)
        Logger.info(javaClass, "ON NEW INTENT - $url")
        Logger.info(javaClass, "ON NEW INTENT ACTION - " + intent.action)

        // A null action becomes the empty string, which matches none of the cases below.
        val currentAction = if (intent.action != null) intent.action else ""
        // These three actions reload through loadIntentUrl, using the activity's R.id.webView view
        // and the existing controller.
        when (currentAction) {
            "MCARE_MENU_WAITING_ORDER",
            "MCARE_ACTION_URL_PUSH",
            "MCARE_ACTION_URL_PUSH_KNUH" -> {
                val wv = activity.findViewById<WebView>(R.id.webView)
                loadIntentUrl(activity, intent, wv, progressBar)
            }
        }

        // An EVENT_URL that contains nameKey=ibot only sets MCareWebActivity.sessionFlag and
        // returns without loading. Any other EVENT_URL is loaded below.
        if (intent.extras?.getString("EVENT_URL") != null) {
            val url = intent.extras?.getString("EVENT_URL")
            if (url!!.contains("nameKey=ibot")) {
                MCareWebActivity.sessionFlag = true
                return
            }
        }
        if (intent.extras?.getString("EVENT_URL") != null) {
            webViewController?.loadUrl(intent.extras?.getString("EVENT_URL"))
        }
    }

    /**
     * Throws RuntimeException when the server's hash differs from PackageUtil.signatureHash. A
     * missing body or a failed call does nothing.
     */
    class HashCheckCallback(private val activity: Activity) : Callback<HashCheckRes> {
        override fun onResponse(
            call: Call<HashCheckRes>, response: Response<HashCheckRes>
        ) {
            val hashCheckRes: HashCheckRes? = response.body()
            if (hashCheckRes?.body != null) {
                val fingerprint = PackageUtil.signatureHash(activity)
                if (hashCheckRes.body.hash != fingerprint) {
                    throw RuntimeException("Invalid app infomation exception.")
                }
            }
        }

        override fun onFailure(call: Call<HashCheckRes>, t: Throwable) {
        }
    }

    fun onPause() {
        // WebView.pauseTimers pauses timers for every WebView in the process, not just this one.
        // onResume undoes it in the same order.
        webView?.pauseTimers()
        webViewController?.pauseTimers()
    }

    fun onResume() {
        webView?.resumeTimers()
        webViewController?.resumeTimers()
    }

    fun onDestroy() {

    }
}
