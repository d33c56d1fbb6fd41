/*
 * Checks on a background thread whether a newer app build exists. It runs a chain of blocking
 * calls, each needing the previous output: fetch a public key, encrypt the install key and package
 * name with it, request a one-time password, encrypt that, then ask for the version. onResult
 * receives, on the UI thread, a JSONObject with storeUrl and hash when an update exists, null
 * otherwise, or the Exception that stopped the chain.
 */
package versioncheck

import android.app.Activity
import android.os.AsyncTask
import api.ApiClientFactory
import api.ApiInterface
import com.melvirio.mcare.new_framework.http.Model.OneTimePasswordReq
import com.melvirio.mcare.new_framework.http.Model.OneTimePasswordRes
import com.melvirio.mcare.new_framework.http.Model.RSAKeyRes
import com.melvirio.mcare.new_framework.http.Model.VersionCheckReq
import com.melvirio.mcare.new_framework.http.Model.VersionCheckRes
import security.RsaCrypto
import org.json.JSONObject
import com.melvirio.mcare.uemc.R
import util.AppInstallChecker
import util.DeviceInfo

class VersionCheckTask(private val activity : Activity, private val defaultDomain : String, private val certType : String, private val hospitalCd : String, private val onResult : (Any?) -> Unit) : AsyncTask<Void?, Void?, Any?>() {

    override fun doInBackground(vararg params: Void?): Any? {
        val rsaCrypto = RsaCrypto()
        val apiInterface = ApiClientFactory.builder(defaultDomain, hospitalCd).create(ApiInterface::class.java)
        try {
            // A null body becomes an exception with a localized message, and the catch below
            // returns it as the result.
            val rsaKeyRes = apiInterface.doGetRSAKey().execute().body() as RSAKeyRes?
                ?: throw Exception("${activity.getString(R.string.send_server_error_1)}.")

            val secondkey = rsaKeyRes!!.publicKey
            val key = rsaCrypto.createPublicKey(secondkey)
                ?: throw Exception("${activity.getString(R.string.send_server_error_1)} public key is null")

            val deviceId = AppInstallChecker.getInstallKey(activity)
            val enc_fvKey = rsaCrypto.encrypt(key, deviceId)
            val packageName = activity.packageName
            val requestCert = rsaCrypto.encrypt(key, packageName)

            val encOtpRes = apiInterface.oneTimePassword(
                OneTimePasswordReq (
                    "ANDROID",
                    enc_fvKey,
                    requestCert,
                    certType
                )
            ).execute().body() as OneTimePasswordRes?
                ?: throw Exception("${activity.getString(R.string.send_server_error_1)} otp is null")

            // The received password is sent back encrypted with the same public key, alongside the
            // two earlier ciphertexts.
            val oneTimePasswordRes = rsaCrypto.encrypt(key, encOtpRes!!.oneTimePass)

            val versionCheckRes = apiInterface.versionCheck(VersionCheckReq ("ANDROID", enc_fvKey, requestCert, certType, oneTimePasswordRes)).execute().body() as VersionCheckRes?
                    ?: throw Exception("${activity.getString(R.string.send_server_error_1)}")

            // Any result other than "success" falls through to null, the same as being up to date.
            if ("success" == versionCheckRes!!.result) {
                // 서버 버전이 현재 앱 버전보다 높으면 스토어 URL과 해시를 담아 반환한다.
                val json = JSONObject()

                val nowAppVersion = DeviceInfo.getVersionCode(activity)
                // A version that is missing or not a whole number throws here and is returned as
                // the exception.
                val serverAppVersion = versionCheckRes!!.version!!.toInt()

                json.put("storeUrl", versionCheckRes!!.storeUrl)
                json.put("hash", versionCheckRes!!.hash)

                // For example, a current version of 41 and a server version of 42 return the JSON,
                // while 42 and 42 return null.
                return if (nowAppVersion < serverAppVersion) {
                    json
                } else {
                    null
                }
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
