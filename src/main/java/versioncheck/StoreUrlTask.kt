/*
 * Asks the server, off the UI thread, for this app's store entry, sending the platform, cert type,
 * app name, signing hash, package and hospital code. It then compares the server's version with
 * the installed version code, and onPostExecute hands the result to onResult on the UI thread.
 */
package versioncheck

import android.app.Activity
import android.os.AsyncTask
import api.ApiClientFactory
import api.ApiInterface
import app.util.PackageUtil
import com.melvirio.mcare.new_framework.model.VersionCheckReqV1
import com.melvirio.mcare.new_framework.model.VersionCheckResV1
import com.melvirio.mcare.uemc.R
import org.json.JSONObject
import util.DeviceInfo

/**
 * The store's version check, used instead of VersionCheckTask where ThemeCatalog is off. Same
 * contract: a JSONObject {storeUrl, hash} when the store has a newer version, the caught Exception
 * on failure, or null otherwise.
 */
class StoreUrlTask(private val activity: Activity, private val defaultDomain: String, private val certType: String, private val appName: String, private val hospitalCd: String, private val onResult: (Any?) -> Unit) : AsyncTask<Void?, Void?, Any?>() {

    override fun doInBackground(vararg params: Void?): Any? {
        try {
            val apiInterface = ApiClientFactory.builder(defaultDomain, hospitalCd).create(ApiInterface::class.java)
            val hash = PackageUtil.signatureHash(activity)
            // execute() runs the call synchronously on this background thread; an empty body
            // becomes an Exception that is returned below rather than thrown.
            val res = apiInterface.storeUrl(
                VersionCheckReqV1("ANDROID", certType, appName, hash, activity.packageName, hospitalCd)
            ).execute().body() as VersionCheckResV1?
                ?: throw Exception(activity.getString(R.string.send_server_error_1))

            // Any other status falls through to null.
            if ("success" == res.status) {
                // A null or non-numeric version throws here and is returned as the Exception. With
                // installed 41 and server "42" the JSON is returned; with installed 42 the result
                // is null.
                val serverAppVersion = res.body.version!!.toInt()
                val json = JSONObject()
                json.put("storeUrl", res.body.storeUrl)
                json.put("hash", hash)
                return if (DeviceInfo.getVersionCode(activity) < serverAppVersion) json else null
            }
        } catch (ex: Exception) {
            return ex
        }
        return null
    }

    /** Hands the answer to the caller on the UI thread. */
    override fun onPostExecute(result: Any?) {
        onResult(result)
    }
}
