/*
 * Turns accelerometer readings into a phoneShakeEvent JavaScript call on the page held by a
 * WebViewModel. Each reading is scaled to multiples of standard gravity. A reading above the
 * threshold fires the script, and the last firing time keeps repeats at least half a second apart.
 */
package app.webresult

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import util.StringUtil
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.pow
import kotlin.math.sqrt

class ShakeSensorListener(private val webViewModel: WebViewModel): SensorEventListener {
    private val shakeThreshold = 3.7f
    private var lastShakeTime: Long = 0
    private val minIntervalMs = 500

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val sensorValues = event.values
            val ax = sensorValues[0]
            val ay = sensorValues[1]
            val az = sensorValues[2]
            // Gives the magnitude of acceleration in g, which is about 1.0 at rest. For example,
            // (30, 20, 10) m/s² scales to about (3.06, 2.04, 1.02), giving roughly 3.81 g, which
            // is above 3.7 and fires.
            val netG = sqrt((ax / SensorManager.GRAVITY_EARTH)
                .pow(2) + (ay / SensorManager.GRAVITY_EARTH)
                .pow(2) + (az / SensorManager.GRAVITY_EARTH)
                .pow(2)).toFloat()

            if (netG > shakeThreshold) {
                val now = System.currentTimeMillis()
                // Drops a shake that comes within 500 ms of the last accepted one. A rejected
                // shake does not move lastShakeTime, so the window always counts from the last
                // firing.
                if ((lastShakeTime + minIntervalMs) > now) return
                lastShakeTime = now

                val eParam = JSONObject()
                try {
                    eParam.put("success", "true")
                } catch (e: JSONException) {
                    println("exception")
                }
                // Sends nothing while the WebViewModel has no controller.
                webViewModel.webViewController?.loadUrl(StringUtil.buildScript("phoneShakeEvent", eParam.toString()))
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }
}
