/*
 * Asks the version API whether an update is needed and acts on the answer. A store URL opens the
 * update popup, a null result goes to the host activity's failure handler, and any error ends on
 * the app-kill screen. checkVersion picks a certification type and one of two tasks. Both tasks
 * share the same onResult callback, so they handle outcomes the same way.
 */
package app.launch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.melvirio.mcare.new_framework.activity.version.VersionPopupActivity
import com.melvirio.mcare.uemc.R
import versioncheck.StoreUrlTask
import versioncheck.VersionCheckTask
import constants.AppCardConstants
import api.ApiClientFactory
import navigation.IntentHelper
import util.DevicePreferences
import util.StringUtil
import org.json.JSONException
import org.json.JSONObject
import device.ThemeCatalog
import app.beacon.BeaconHelper
import activity.HostActivity

class VersionChecker {

    fun checkVersion(activity: HostActivity) {
        val loadingTV = activity.findViewById<TextView>(R.id.loadingTV)
        loadingTV.text = activity.getString(R.string.loading_version)

        // In-house builds send the INHOUSE type and all others send APPSTORE; the value goes to
        // whichever task runs.
        val certType: String = if (AppCardConstants.isInhouse()) {
            AppCardConstants.CertType.INHOUSE.value
        } else {
            AppCardConstants.CertType.APPSTORE.value
        }

        // The task hands its answer to onResult on the UI thread once the server has answered; waiting
        // for it here (get()) would hold the UI thread through the network round trips.
        val onResult: (Any?) -> Unit = { result ->
            try {
                if (result == null) {
                    showVersionError(activity)
                } else if (result is JSONObject) {
                    // A JSONObject result must hold a non-empty "storeUrl". getString throws
                    // JSONException when the key is absent, and an empty value is turned into an
                    // exception, so both cases end on the app-kill screen.
                    val storeUrl = result.getString("storeUrl")
                    if (StringUtil.isEmpty(storeUrl)) {
                        throw Exception("invalid market url")
                    }
                    openUpdatePopup(activity, storeUrl)
                    loadingTV.text = activity.getString(R.string.info_new_version)
                } else if (result is Exception) {
                    // An Exception delivered as the result is rethrown so the catches below handle
                    // it like a local failure.
                    throw result
                }
            } catch (ex: JSONException) {
                // A parse failure shows its own message, or the default version error if it has
                // none. The app-kill intent here is built from the application context.
                val msg = if (StringUtil.isEmpty(ex.message)) {
                    activity.getString(R.string.error_init_version)
                } else {
                    ex.message
                }
                val params = Bundle()
                params.putString("PARAM_APP_KILL_TEXT", msg)
                val intent = IntentHelper.createIntent(activity.applicationContext, "MCARE_ACTION_APP_KILL", params)
                activity.startActivity(intent)
            } catch (ex: Exception) {
                // Any other failure stops the beacon before the app-kill screen is opened, then
                // uses the same message fallback.
                BeaconHelper.stopBeacon()
                val msg = if (StringUtil.isEmpty(ex.message)) {
                    activity.getString(R.string.error_init_version)
                } else {
                    ex.message
                }
                val params = Bundle()
                params.putString("PARAM_APP_KILL_TEXT", msg)
                val intent = IntentHelper.createIntent(activity, "MCARE_ACTION_APP_KILL", params)
                activity.startActivity(intent)
            }
        }

        DevicePreferences.getInstance(activity)

        // ThemeCatalog decides between the two tasks; StoreUrlTask takes one extra string
        // argument, and both report to onResult.
        if (ThemeCatalog.instance.isEnabled()) {
            VersionCheckTask(activity, ApiClientFactory.VERSION_API_URL, certType, "31101411", onResult).execute()
        } else {
            StoreUrlTask(activity, ApiClientFactory.VERSION_API_URL, certType, "mcare-uemc", "31101411", onResult).execute()
        }
    }

    /**
     * The store URL travels to the popup in the "downloadUrl" extra; the current activity is not
     * finished here.
     */
    private fun openUpdatePopup(activity: Activity, marketStoreUrl: String) {
        val i = Intent(activity, VersionPopupActivity::class.java)
        i.putExtra("downloadUrl", marketStoreUrl)
        activity.startActivity(i)
    }

    /**
     * A null result is handed to the host activity's own failure handling rather than the app-kill
     * screen.
     */
    private fun showVersionError(activity: HostActivity) {
        activity.onVersionCheckFailed()
    }
}
