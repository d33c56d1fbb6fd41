/*
 * Keeps an accelerometer listener, a ShakeSensorListener built around a WebViewModel. initSensor
 * must run first: before it, the isInitialized guard makes registerSensor and unregisterSensor do
 * nothing. After it, both use the same listener, so each registration at normal delay can be
 * undone by the matching unregister.
 */
package app.webresult

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class SensorRegistrar {
    /** 센서 관리 매니저  */
    lateinit var sensorManager: SensorManager

    /** 센서 오브젝트  */
    private var sensor: Sensor? = null

    /** 센서 리스너  */
    private var sensorListener: SensorEventListener? = null
    fun initSensor(context: Context, webViewModel: WebViewModel) {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // getDefaultSensor returns null on a device without an accelerometer, which is why the
        // field is nullable.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        sensorListener = ShakeSensorListener(webViewModel)
    }

    fun unregisterSensor() {
        if (::sensorManager.isInitialized) {
            sensorManager.unregisterListener(sensorListener)
        }
    }

    fun registerSensor() {
        if (::sensorManager.isInitialized) {
            sensorManager.registerListener(
                sensorListener,
                sensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
    }
}
