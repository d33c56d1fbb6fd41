/*
 * Runs the start-up path of the launching activity. It reads how the app was opened and stores a
 * start URL or hospital code in DevicePreferences, then works through permissions, network, Play
 * services and the push token before the version check. checkPermissionsThenStart leads to
 * checkStartupRequirements, which after 500 ms hands off to the notice step of a LoadingActivity,
 * to checkServerStatus, or to VersionChecker. moveToNextScreen builds the next screen's intent
 * from the same hospital URL that handleIntent stores, so both agree on where to start. A failed
 * step ends the chain with a dialog or the app-kill screen.
 */
package app.launch

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import com.google.firebase.messaging.FirebaseMessaging
import com.melvirio.mcare.uemc.R
import com.melvirio.mcare.view.loading.LoadingActivity
import com.melvirio.mcare.view.web.MCareWebActivity
import app.permission.PermissionListener
import config.ServerUrls
import api.ApiClientFactory
import navigation.IntentHelper
import callback.ResultCallback
import util.DeviceInfo
import util.DevicePreferences
import util.IntentFactory
import na.PlayServicesChecker
import util.StringUtil
import dialog.DialogHelper
import app.permission3.PermissionConfig
import device.SdkInitializer
import app.beacon.SocialConfigRegistry
import activity.HostActivity
import app.permission3.PermissionRequester
import java.net.URLEncoder

class LaunchController {

    private val versionChecker = VersionChecker()

    /**
     * Sorts the launch intent into three cases, checked in order: a URL push action, extras
     * holding "uri", or a data URI. Only the middle case starts an activity itself; the others
     * just store a start URL.
     */
    fun handleIntent(activity: HostActivity) {
        val intent = activity.intent
        val prefs = DevicePreferences.getInstance(activity)

        if ("MCARE_ACTION_URL_PUSH" == intent.action) {
            val url = intent.getStringExtra("MCARE_PARAM_START_URL")
            // The launch chain (notice, integrity and version checks) moves on to this URL.
            if (!StringUtil.isEmpty(url)) {
                prefs.setStartUrl(url)
            }
        } else if (intent.extras != null && intent.extras!!.getString("uri") != null) {
            val key = intent.extras!!.getString("uri")
            val hospcd = intent.extras!!.getString("hospitalCd")
            val nextIntent: Intent
            // An empty "uri" extra opens the main screen. A key starting with "menu." plus a
            // non-empty hospitalCd targets the hospital page: key "menu.notice" with code "H1"
            // gives hospital base URL + "H1?nameKey=menu.notice". Any other key is appended to
            // ServerUrls.baseUrl as a path.
            if ("" == key) {
                nextIntent = IntentHelper.createMainIntent(activity)
            } else {
                val isMenuKey = key!!.startsWith("menu.")
                nextIntent = if (hospcd != null && "" != hospcd && isMenuKey) {
                    IntentHelper.createWebIntent(activity, ApiClientFactory.instance.getHospitalBaseUrl() + hospcd + "?nameKey=" + key)
                } else {
                    IntentHelper.createWebIntent(activity, ServerUrls.baseUrl + intent.extras!!.getString("uri"))
                }
            }
            activity.startActivity(nextIntent)
        } else if (intent.data != null) {
            var eventUrl: String? = null
            try {
                // A missing nameKey falls back to "홈", which is URL-encoded below because it is
                // non-ASCII text.
                val nameKey = intent.data!!.getQueryParameter("nameKey") ?: "홈"
                val hospitalCd = intent.data!!.getQueryParameter("hospitalCd")
                // The "ibot" key only sets the web activity's session flag and returns without
                // storing a start URL.
                if ("ibot" == nameKey) {
                    MCareWebActivity.sessionFlag = true
                    return
                }
                val siteCode = hospitalCd ?: SocialConfigRegistry.getSiteCode(activity)
                eventUrl = ApiClientFactory.instance.getHospitalBaseUrl() + siteCode + "?nameKey=" + URLEncoder.encode(nameKey, "utf-8")
            } catch (ignored: Exception) {
            }

            // If building the URL threw, eventUrl stays null and the previously stored start URL
            // is kept.
            if (eventUrl != null) {
                prefs.setStartUrl(eventUrl)
            }
        }
    }

    /**
     * Runs the checks in order and updates the loading label at each one. A failed network or Play
     * services check shows a dialog and returns, so nothing after it runs.
     */
    fun checkStartupRequirements(activity: HostActivity) {
        val loadingTV = activity.findViewById<TextView>(R.id.loadingTV)

        // 네트워크 확인
        loadingTV.text = activity.getString(R.string.loading_network)
        if (!DeviceInfo.getInstance().isNetworkConnected(activity)) {
            // The button opens network settings and dismisses the dialog but leaves the activity
            // open; the check is not rerun here.
            DialogHelper.createAlertDialog(activity,
                activity.getString(R.string.title_error),
                activity.getString(R.string.error_network),
                activity.getString(R.string.button_ok)) { dialog: DialogInterface, i: Int ->
                activity.startActivity(IntentFactory.createNetworkSettingsIntent())
                dialog.dismiss()
            }.show()
            return
        }

        // Google Play Store 확인
        loadingTV.text = activity.getString(R.string.loading_google_play)
        val errorMessage = activity.getString(R.string.error_google_play)
        if (!PlayServicesChecker.checkPlayServices(activity, errorMessage)) {
            // Unlike the network case, the button opens the Play services store entry and finishes
            // the activity.
            DialogHelper.createAlertDialog(activity,
                activity.getString(R.string.title_error),
                activity.getString(R.string.error_google_play),
                activity.getString(R.string.button_ok)) { d: DialogInterface?, wich: Int ->
                activity.startActivity(IntentFactory.createViewIntent("market://details?id=com.google.android.gms"))
                activity.finish()
            }.show()
            return
        }

        // Firebase Token 받기
        loadingTV.text = activity.getString(R.string.loading_token)
        // The token request is asynchronous and is not awaited, so the delayed step below may run
        // before the token is saved. A failed task leaves the stored token unchanged.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) return@addOnCompleteListener
            Log.e("testLog", "task.result " + task.result)
            DevicePreferences.getInstance(activity).setPushToken(task.result)
        }

        // After 500 ms on the main looper, the chain continues with the server status check, the
        // LoadingActivity notice step, or a direct version check.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                if ("uemc_store".equals("demo_local")) {
                    checkServerStatus(activity)
                } else {
                    if (activity is LoadingActivity) {
                        activity.fetchNoticeAndProceed()
                    } else {
                        versionChecker.checkVersion(activity)
                    }
                }
            }, 500
        )
    }

    /**
     * Builds the intent for the screen after loading. It defaults to the main screen and puts the
     * deep-link URL in "EVENT_URL". It switches to the first-launch screen when PermissionConfig
     * is ready and the firstLaunch flag is still set.
     */
    fun moveToNextScreen(activity: HostActivity) {
        var moveIntent = IntentHelper.createMainIntent(activity)
        if (activity.intent.data != null) {
            val prefs = DevicePreferences.getInstance(activity)
            try {
                // Uses the same derivation as handleIntent, with hospitalCd falling back to the
                // configured site code. The code and URL are also written to preferences.
                val code = activity.intent.data!!.getQueryParameter("hospitalCd") ?: SocialConfigRegistry.getSiteCode(activity)
                val mNameKey = activity.intent.data!!.getQueryParameter("nameKey") ?: "홈"
                val loadUrl = ApiClientFactory.instance.getHospitalBaseUrl() + code + "?nameKey=" + URLEncoder.encode(mNameKey, "utf-8")
                prefs.setHospitalCode(code)
                prefs.setStartUrl(loadUrl)
                moveIntent.putExtra("EVENT_URL", loadUrl)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        if (PermissionConfig.isReady()) {
            val mOpenYakManual = DevicePreferences.getInstance(activity).firstLaunch
            if (mOpenYakManual) {
                // Replacing moveIntent here drops the "EVENT_URL" extra added above, though the
                // start URL is still in preferences.
                moveIntent = IntentHelper.createFirstLaunchIntent(activity)
            }
        }
        // Copying the push action lets the next screen recognise a URL push; handleIntent already
        // stored its start URL.
        if (activity.intent.action == "MCARE_ACTION_URL_PUSH") {
            moveIntent.action = activity.intent.action
        }
        activity.startActivity(moveIntent)
    }

    /**
     * Clears the session data and the "abilBeacon" entry in "MCARE_PREF" by overwriting them
     * rather than removing the keys.
     */
    fun clearSession(context: Context) {
        DevicePreferences.getInstance(context).setSessionData("")
        context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE).edit().putString("abilBeacon", "").apply()
    }

    /**
     * Below API 23 there are no runtime permissions, so it goes straight to the startup checks.
     * Otherwise it requests permissions only when PermissionConfig reports neither granted nor
     * ready.
     */
    fun checkPermissionsThenStart(activity: HostActivity) {
        val prefs = DevicePreferences.getInstance(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 23
            checkStartupRequirements(activity)
        } else {
            val mIsFirstPermissionCheck = PermissionConfig.isGranted() || PermissionConfig.isReady()

            if (!mIsFirstPermissionCheck) {
                // With no permissions configured there is nothing to request.
                if (PermissionConfig.getPermissions().size == 0) {
                    checkStartupRequirements(activity)
                    return
                }
                // Both outcomes continue the startup checks; a denial only adds a short toast
                // first.
                val permissionListener = object : PermissionListener {
                    override fun onPermissionDenied(deniedPermissions: List<String>) {
                        Log.d("test", "deniedPermissions =$deniedPermissions")
                        Toast.makeText(activity, R.string.permission_denied_popup, Toast.LENGTH_SHORT).show()
                        checkStartupRequirements(activity)
                    }
                    override fun onPermissionGranted() {
                        checkStartupRequirements(activity)
                    }
                }

                // The requester object is not kept; its result reaches the chain only through the
                // listener.
                PermissionRequester(activity, permissionListener)

                // firstLaunch is cleared right after the request is issued, before either listener
                // method has run.
                if (prefs.firstLaunch) {
                    prefs.firstLaunch = false
                }
            } else {
                checkStartupRequirements(activity)
            }
        }
    }

    /**
     * Opens the app-kill screen through the "MCARE_ACTION_APP_KILL" action, passing the message in
     * "PARAM_APP_KILL_TEXT".
     */
    private fun showAppKill(activity: HostActivity, message: String) {
        val params = Bundle()
        params.putString("PARAM_APP_KILL_TEXT", message)
        activity.startActivity(IntentHelper.createIntent(activity.applicationContext, "MCARE_ACTION_APP_KILL", params))
    }

    /**
     * Initialises the SDK before the version check. A failure is posted to the main looper, so the
     * app-kill screen starts from the UI thread whichever thread reports the failure.
     */
    fun checkServerStatus(activity: HostActivity) {
        SdkInitializer.initialize(activity, object : ResultCallback {
            override fun onFailure(pErrorMessage: String) {
                val handler = Handler(Looper.getMainLooper())
                handler.post { showAppKill(activity, pErrorMessage) }
            }
            override fun onSuccess() {
                versionChecker.checkVersion(activity)
            }
        })
    }
}
