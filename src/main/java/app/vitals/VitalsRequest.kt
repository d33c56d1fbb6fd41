/*
 * Construction is the whole job: init parses the message and starts the first upload round.
 * uploadCallback drives every later round by emptying the table just stored and uploading the same
 * object again. answer is the only way results get back to the page.
 */
package app.vitals

import android.app.Activity
import android.webkit.WebView
import constants.AppCardConstants.ExtraKey
import message.BridgeMessage
import org.json.JSONArray
import org.json.JSONObject
import util.StringUtil

/**
 * The page's vitals upload, started by the constructor: the measurements in DATA go to the
 * server one table after the other (weights, blood pressures, blood sugars) for the patient
 * LEMON_ID/PATIENT_ID. Each stored table and the end, or the first error, is answered to the
 * page's CALLBACK_FN on the main thread.
 */
class VitalsRequest(
    private val activity: Activity,
    private val webView: WebView,
    private val callback: Callback,
    baseUrl: String,
    private val hospitalCd: String,
    message: BridgeMessage,
) {
    interface Callback {
        fun onError(e: Exception)
    }

    /**
     * The page's callback function name, read once; every answer builds its script around it.
     */
    private val callbackFn: String? = message.extras[ExtraKey.CALLBACK_FN.toString()]
    private val uploader = VitalsUploader(baseUrl, hospitalCd)
    private lateinit var lemonId: String
    private lateinit var pId: String

    private val uploadCallback = object : VitalsUploader.UploadCallback {
        override fun onTableResult(jsonObject: JSONObject, tableName: String) {
            // Each stored table sends {success:true, table:name} to the page before the next round
            // starts.
            answer(JSONObject().put("success", "true").put("table", tableName))
            // The stored table is emptied, so the next round sends the next one.
            jsonObject.put(tableName, JSONArray())
            uploader.uploadInBackground(jsonObject, hospitalCd, lemonId, pId, this)
        }

        override fun onSuccess() {
            answer(JSONObject().put("success", "true").put("complete", "true"))
        }

        override fun onError(code: String, msg: String) {
            answer(JSONObject().put("success", "false").put("code", code).put("message", msg))
        }
    }

    init {
        try {
            val extras = message.extras
            // A missing DATA extra becomes an empty string, which JSONObject rejects. The
            // exception then goes to callback.onError, and the page gets no answer.
            val data = JSONObject(extras[ExtraKey.DATA.toString()] ?: "")
            // The ids are set before the first upload because uploadCallback reads them on every
            // later round.
            lemonId = extras[ExtraKey.LEMON_ID.toString()] ?: ""
            pId = extras[ExtraKey.PATIENT_ID.toString()] ?: ""
            uploader.uploadInBackground(data, hospitalCd, lemonId, pId, uploadCallback)
        } catch (e: Exception) {
            callback.onError(e)
        }
    }

    private fun answer(result: JSONObject) {
        val script = StringUtil.buildScript(callbackFn, result.toString())
        // The WebView may only be touched on the main thread, so the script load is posted there
        // whatever thread the uploader answers on.
        activity.runOnUiThread { webView.loadUrl(script) }
    }
}
