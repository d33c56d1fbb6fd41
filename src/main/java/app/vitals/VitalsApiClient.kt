/*
 * Sends lists of weight, blood pressure and blood sugar requests through an ApiInterface built for
 * one domain and hospital code, and turns each reply into a single callback call. Each send method
 * runs its request synchronously and reads the first element of the reply's "body" array. It calls
 * onSuccess when that element's returnCd is "0000" and onError with the server's code and message
 * otherwise. HTTP errors and exceptions go to onError with "-9999". The three methods handle
 * replies the same way and differ only in the endpoint they call.
 */
package app.vitals

import api.ApiClientFactory
import api.ApiInterface
import com.melvirio.mcare.new_framework.http.Model.BloodPressureListAddReq
import com.melvirio.mcare.new_framework.http.Model.BloodSugarListAddReq
import com.melvirio.mcare.new_framework.http.Model.WeightListAddReq
import org.json.JSONObject

class VitalsApiClient(defaultDomain: String, hopitalCd: String) {
    private val domain = defaultDomain
    private val api: ApiInterface = ApiClientFactory.builder(domain, hopitalCd).create(
        ApiInterface::class.java
    )

    /**
     * execute() blocks the calling thread until the reply arrives, so this has to run off the main
     * thread, and the callback is invoked on that same thread.
     */
    fun sendBloodPressures(listRequest: List<BloodPressureListAddReq>, callback: VitalsUploader.UploadCallback) {
        try {
            val response = api.addBloodPressures(listRequest).execute()
            if (response.isSuccessful) {
                val jsonString = response.body()?.string()
                val result = JSONObject(jsonString)

                // Only a string value equal to "0000" counts as success; a numeric returnCd or any
                // other text takes the error branch, and a missing or empty body array throws into
                // the catch below.
                if (result.getJSONArray("body").getJSONObject(0)["returnCd"] == "0000") {
                    callback.onSuccess()
                } else {
                    val code = result.getJSONArray("body").getJSONObject(0).getString("returnCd")
                    val msg = result.getJSONArray("body").getJSONObject(0).getString("returnMsg")
                    callback.onError(code, msg)
                }
            } else {
                // A non-2xx status gets the same -9999 code as an exception; only the message,
                // which carries the status number, tells the two apart.
                callback.onError("-9999", "NETWORK ERROR : " + response.code())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError("-9999", e.localizedMessage)
        }
    }

    fun sendBloodSugars(listRequest: List<BloodSugarListAddReq>, callback: VitalsUploader.UploadCallback) {
        try {
            val response = api.addBloodSugars(listRequest).execute()
            if (response.isSuccessful) {
                val jsonString = response.body()?.string()
                val result = JSONObject(jsonString)

                if (result.getJSONArray("body").getJSONObject(0)["returnCd"] == "0000") {
                    callback.onSuccess()
                } else {
                    val code = result.getJSONArray("body").getJSONObject(0).getString("returnCd")
                    val msg = result.getJSONArray("body").getJSONObject(0).getString("returnMsg")
                    callback.onError(code, msg)
                }
            } else {
                callback.onError("-9999", "NETWORK ERROR : " + response.code())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError("-9999", e.localizedMessage)
        }
    }

    fun sendWeights(listRequest: List<WeightListAddReq>, callback: VitalsUploader.UploadCallback) {
        try {
            val response = api.addWeights(listRequest).execute()
            if (response.isSuccessful) {
                val jsonString = response.body()?.string()
                val result = JSONObject(jsonString)

                if (result.getJSONArray("body").getJSONObject(0)["returnCd"] == "0000") {
                    callback.onSuccess()
                } else {
                    val code = result.getJSONArray("body").getJSONObject(0).getString("returnCd")
                    val msg = result.getJSONArray("body").getJSONObject(0).getString("returnMsg")
                    callback.onError(code, msg)
                }
            } else {
                callback.onError("-9999", "NETWORK ERROR : " + response.code())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError("-9999", e.localizedMessage)
        }
    }
}
