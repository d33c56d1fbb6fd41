/*
 * Turns a JSON object holding weight, blood pressure and blood sugar lists into request objects
 * and uploads them through VitalsApiClient. uploadInBackground starts a chain at weights. Each
 * step sends its own table if that array is non-empty and otherwise falls through to the next
 * table, so the caller gets onSuccess directly only when all three are empty. A sent table answers
 * through a wrapper callback that reports the table name via onTableResult, and the chain stops
 * there. Parse failures are reported as -998, -997 or -996, one code per step.
 */
package app.vitals

import com.melvirio.mcare.new_framework.http.Model.BloodPressureListAddReq
import com.melvirio.mcare.new_framework.http.Model.BloodSugarListAddReq
import com.melvirio.mcare.new_framework.http.Model.WeightListAddReq
import org.json.JSONObject

class VitalsUploader(
    defaultDomain: String,
    hopitalCd: String
) {
    /**
     * One client serves all three tables, so every upload goes to the domain and hospital code
     * given here.
     */
    private val client = VitalsApiClient(defaultDomain, hopitalCd)

    /**
     * When the chain starts from uploadInBackground, these methods are called on its worker
     * thread, so any UI work inside them has to be posted to the main thread.
     */
    interface UploadCallback {
        fun onSuccess()
        fun onError(code: String, msg: String)
        fun onTableResult(jsonObject: JSONObject, tableName: String)
    }

    /**
     * lemonId, pId and hospitalCode are copied into every request built from the tables.
     */
    fun uploadInBackground(jsonObject: JSONObject, hospitalCode: String, lemonId: String, pId: String, callback: UploadCallback) {
        Thread{
            uploadWeights(jsonObject, hospitalCode, lemonId, pId, callback)
        }.start()
    }

    private fun uploadWeights(
        jsonObject: JSONObject,
        hospitalCode: String,
        lemonId: String,
        pId: String,
        callback: UploadCallback
    ) {
        try {
            // A missing or non-array "weightListAdd" throws JSONException, which is reported as
            // -998, as is a regDt without a time.
            val arrWeight = jsonObject.getJSONArray("weightListAdd")
            // An empty weight array skips the network call and hands the same arguments to the
            // blood pressure step, whose own try reports its failures as -997 rather than -998.
            if (arrWeight.length() > 0) {
                val reqList: MutableList<WeightListAddReq> = ArrayList()
                for (i in 0 until arrWeight.length()) {
                    // An element that is not an object throws here, so one bad entry aborts the
                    // whole table before anything is sent.
                    val jsonObj = arrWeight.getJSONObject(i)

                    // strip '-' and ':' from regDt, then split it into date and time
                    val dateTime = Regex(" ").split(
                        Regex(":").replace(
                            Regex("-").replace(
                                jsonObj.getString("regDt"),
                                ""
                            ), ""
                        ), 0
                    ).toTypedArray()

                    // regDt must have a space between date and time, e.g. "yyyy-MM-dd HH:mm"
                    // becomes "yyyyMMdd" and "HHmm". Without the space, dateTime has one element,
                    // dateTime[1] does not exist, and the entry is reported as a parse error.
                    val wl = WeightListAddReq(
                        lemonId, pId, hospitalCode,
                        jsonObj.getString("weightValue"),
                        jsonObj.getString("heightValue"),
                        jsonObj.getString("bmiValue"),
                        "", "device",
                        dateTime[0], dateTime[1]
                    )

                    reqList.add(wl)
                }

                // Sending starts only after every entry has parsed; a network or server failure
                // comes back through WeightCallback.onError unchanged.
                client.sendWeights(reqList, WeightCallback(callback, jsonObject))
            } else {
                uploadBloodPressures(jsonObject, hospitalCode, lemonId, pId, callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError("-998", e.localizedMessage)
        }
    }

    fun uploadBloodPressures(
        jsonObject: JSONObject,
        hospitalCode: String,
        lemonId: String,
        pId: String,
        callback: UploadCallback
    ) {
        try {
            // A missing "bloodPressureListAdd" key throws and is reported as -997, so the input
            // needs the key even when it holds nothing to send.
            val arrBloodPressure = jsonObject.getJSONArray("bloodPressureListAdd")
            if (arrBloodPressure.length() > 0) {
                val reqList: MutableList<BloodPressureListAddReq> = ArrayList()
                for (i in 0 until arrBloodPressure.length()) {
                    val jsonObj = arrBloodPressure.getJSONObject(i)

                    // Kotlin's split with limit 0 keeps empty parts, so a regDt with two spaces
                    // gives ["yyyyMMdd", "", "HHmm"], leaving dateTime[1] empty; parts after the
                    // second are ignored.
                    val dateTime = Regex(" ").split(
                        Regex(":").replace(
                            Regex("-").replace(
                                jsonObj.getString("regDt"),
                                ""
                            ), ""
                        ), 0
                    ).toTypedArray()

                    // getString also accepts JSON numbers for pressMaxValue and pressMinValue and
                    // turns them into text.
                    val bp = BloodPressureListAddReq(
                        lemonId, pId, hospitalCode,
                        jsonObj.getString("pressMaxValue"),
                        jsonObj.getString("pressMinValue"),
                        "", dateTime[0], dateTime[1], "device"
                    )

                    reqList.add(bp)
                }

                client.sendBloodPressures(reqList, BloodPressureCallback(callback, jsonObject))
            } else {
                // Reached only when the blood pressure array is empty; a sent table never
                // continues to blood sugars from here.
                uploadBloodSugars(jsonObject, hospitalCode, lemonId, pId, callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError("-997", e.localizedMessage)
        }
    }

    fun uploadBloodSugars(
        jsonObject: JSONObject,
        hospitalCode: String,
        lemonId: String,
        pId: String,
        callback: UploadCallback
    ) {
        try {
            val arrBloodSugar = jsonObject.getJSONArray("bloodSugarListAdd")

            if (arrBloodSugar.length() > 0) {
                val reqList: MutableList<BloodSugarListAddReq> = ArrayList()
                for (i in 0 until arrBloodSugar.length()) {
                    val jsonObj = arrBloodSugar.getJSONObject(i)

                    val dateTime = Regex(" ").split(
                        Regex(":").replace(
                            Regex("-").replace(
                                jsonObj.getString("regDt"),
                                ""
                            ), ""
                        ), 0
                    ).toTypedArray()

                    // "1" = fasting, "2" = after meal
                    val bsBefore = BloodSugarListAddReq(
                        lemonId, pId, hospitalCode,
                        jsonObj.getString("fastingSugarValue"),
                        "1", "", dateTime[0], dateTime[1], "device"
                    )
                    val bsAfter = BloodSugarListAddReq(
                        lemonId, pId, hospitalCode,
                        jsonObj.getString("postSugarValue"),
                        "2", "", dateTime[0], dateTime[1], "device"
                    )
                    // Each source entry adds two requests, so n entries send 2n, both with the
                    // same date and time; a missing fastingSugarValue or postSugarValue fails the
                    // whole table.
                    reqList.add(bsBefore)
                    reqList.add(bsAfter)
                }

                client.sendBloodSugars(reqList, BloodSugarCallback(callback, jsonObject))
            } else {
                // Direct onSuccess happens only when the sugar array is empty and nothing is sent;
                // a successful send reports through onTableResult instead.
                callback.onSuccess()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError("-996", e.localizedMessage)
        }
    }

    /**
     * Wraps the caller's callback for one weight upload. Server success becomes onTableResult with
     * the original input object and the "weightListAdd" key, and errors pass through unchanged.
     */
    class WeightCallback internal constructor(
        private val callback: UploadCallback,
        private val jsonObject: JSONObject
    ) : UploadCallback {
        override fun onSuccess() {
            callback.onTableResult(jsonObject, "weightListAdd")
        }

        override fun onError(code: String, msg: String) {
            callback.onError(code, msg)
        }

        override fun onTableResult(jsonObject: JSONObject, tableName: String) {
            TODO("Not yet implemented")
        }
    }

    /**
     * Same forwarding as WeightCallback, with the "bloodPressureListAdd" key.
     */
    class BloodPressureCallback internal constructor(
        private val callback: UploadCallback,
        private val jsonObject: JSONObject
    ) :
        UploadCallback {
        override fun onSuccess() {
            callback.onTableResult(jsonObject, "bloodPressureListAdd")
        }

        override fun onError(code: String, msg: String) {
            callback.onError(code, msg)
        }

        override fun onTableResult(jsonObject: JSONObject, tableName: String) {
            TODO("Not yet implemented")
        }
    }

    /**
     * Same forwarding, with the "bloodSugarListAdd" key, which matches the key read from the
     * input.
     */
    class BloodSugarCallback internal constructor(
        private val callback: UploadCallback,
        private val jsonObject: JSONObject
    ) : UploadCallback {
        override fun onSuccess() {
            callback.onTableResult(jsonObject, "bloodSugarListAdd")
        }

        override fun onError(code: String, msg: String) {
            callback.onError(code, msg)
        }

        override fun onTableResult(jsonObject: JSONObject, tableName: String) {
            TODO("Not yet implemented")
        }
    }

}
