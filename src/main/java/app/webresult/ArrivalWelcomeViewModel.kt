/*
 * Decides whether to greet the user when a hospital code is reported. A known hospital goes
 * through a GPS settings check, a location permission check and a geofence test. If the user is
 * inside and the welcome term has passed, the stored time is reset. Then either the welcome opens,
 * or an arrival push is sent and its reply may open an alert instead. An unknown code requests
 * beacon permissions and starts the beacon service instead. Screens open after 2000 ms on the main
 * looper.
 */
package app.webresult

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.CookieManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.beacon.BeaconHelper
import navigation.IntentHelper
import config.ServerUrls
import app.gps.GpsSettingsChecker
import app.location.LocationProviderException
import app.location.LocationFetcher
import app.network.ArrivalPushTask
import app.permission.PermissionListener
import app.permission.model.Hospital
import app.permission.model.HospitalInfo
import util.DevicePreferences
import util.Logger
import com.google.gson.Gson
import com.melvirio.mcare.MCareApplication
import com.melvirio.mcare.new_framework.model.ArrivalObject
import com.melvirio.mcare.new_framework.model.ArrivalParams
import com.melvirio.mcare.new_framework.model.BeaconSite
import device.SdkInitializer
import device.ThemeCatalog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ArrivalWelcomeViewModel : ViewModel() {

    /**
     * Used here only for its location permission check in checkLocationPermission.
     */
    private val permissionHelper = WebGpsViewModel()

    /**
     * Returns true without prompting when BLUETOOTH_CONNECT is not granted. Otherwise it starts
     * the system enable-Bluetooth dialog with request code 132 and returns false. The context must
     * be an Activity for that cast to succeed.
     */
    private fun requestBluetoothEnable(context: Context): Boolean {
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return true
        }

        val bluetoothManager = MCareApplication.instance.getSystemService(
            Context.BLUETOOTH_SERVICE
        ) as BluetoothManager
        val mBluetoothAdapter = bluetoothManager.adapter
        (context as Activity).startActivityForResult(intent, 132)
        return false
    }

    /**
     * For a known hospital, nothing happens below Android 8.1 or when ThemeCatalog reports it is
     * not available. Otherwise the settings checker answers under request code 1818, and
     * onHospitalLocation carries the result on.
     */
    fun checkArrival(context: Context, hospitalCd: String) {
        val hospital = Hospital.findByCode(hospitalCd)

        if (hospital != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && ThemeCatalog.instance.isAvailable()) {
                val gpsSettingsChecker = GpsSettingsChecker(context)
                gpsSettingsChecker.checkSettingsForResult(
                    { enabled ->
                        onHospitalLocation(
                            context,
                            hospitalCd,
                            hospital,
                            enabled
                        )
                    }, 1818
                )
            }
        } else {
            // For an unknown code the GPS settings check still appears on 8.1+, but its result is
            // ignored; the beacon request below runs whatever the user chooses.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                val gpsSettingsChecker = GpsSettingsChecker(context)
                gpsSettingsChecker.checkSettings { }
            }
            BeaconHelper.requestPermissions(object : PermissionListener {
                override fun onPermissionGranted() { // 권한을 허용 했을 경우
                    // The enable-Bluetooth request is posted to the main looper, while the service
                    // start on the next line runs at once, so the service starts before the user
                    // answers that dialog.
                    Handler(Looper.getMainLooper()).post {
                        requestBluetoothEnable(context)
                    }
                    BeaconHelper.beaconService.start()
                }

                override fun onPermissionDenied(deniedPermissions: List<String>) {
                    // 요청한 권한 중 거절한 권한 목록이 파라메터로 전달 됩니다.
                }
            })
        }
    }

    /**
     * Stores the current time under hospitalCd + "_" + userId, the same key shouldShowWelcome
     * reads. For hospital "A1" and user "u9" the key is "A1_u9".
     */
    fun resetWelcomeTerm(context: Context, hospitalCd: String) {
        val deviceInfo = DevicePreferences.getInstance(context)
        deviceInfo.saveCurrentTime(hospitalCd + "_" + deviceInfo.getUserId())
    }

    /**
     * Subtracts the stored time from now and compares the gap with the site's welcomeTerm. Example
     * with no site information: a welcome 10 hours ago gives 36,000,000 ms, below 43,200,000, so
     * false. After 13 hours the gap is 46,800,000 ms, so true.
     */
    private fun shouldShowWelcome(context: Context, hospitalCd: String): Boolean {
        val beaconSite = BeaconSite.getBeaconInformationFromCode(hospitalCd)
        val deviceInfo = DevicePreferences.getInstance(context)
        val lastWelcomeTime = deviceInfo.getLong(hospitalCd + "_" + deviceInfo.getUserId())

        val checkWelcomeTime = System.currentTimeMillis() - lastWelcomeTime
        // 사이트 정보가 없으면 12시간(밀리초)을 사용
        return checkWelcomeTime >= (beaconSite?.beaconInformation?.welcomeTerm?.toLong()
            ?: 43200000L)
    }

    private suspend fun handleArrivalPush(context: Context, hospitalCd: String) {
        val cookie: String? =
            CookieManager.getInstance().getCookie(ServerUrls.baseUrl)
        // This is only a substring check on the cookie for baseUrl. Without an access token no
        // push is sent and the plain welcome follows.
        val hasAccessToken = cookie != null && cookie.contains("accessToken")

        if (hospitalCd.isNotEmpty() && hasAccessToken) {
            val arrivalPushTask: AsyncTask<Void, Void, String> =
                ArrivalPushTask(context, "POST")
            try {
                // get() waits for the task's result off the main thread, which stays free meanwhile.
                // Any exception in this block, including one from a null parse result, falls back
                // to the welcome.
                arrivalPushTask.execute()
                val result: String = withContext(Dispatchers.IO) { arrivalPushTask.get() }
                Logger.debug(
                    javaClass,
                    "########## ArrivalPushTask DATA : $result"
                )

                val arrivalObject = Gson().fromJson(result, ArrivalObject::class.java)
                // The reply picks the screen. A first entry with returnCd "0000" opens an alert
                // with its message. Otherwise, if a second entry exists, that entry's message is
                // shown. An empty body, or a single entry whose code is not "0000", gives the
                // plain welcome.
                if (arrivalObject.body.size > 0) {
                    val arrivalParams: List<ArrivalParams> = arrivalObject.body
                    // A fresh empty Bundle, which the chosen alert method fills with
                    // PARAM_ALERT_TEXT.
                    val bundle = Bundle()
                    if ("0000" == arrivalParams[0].returnCd) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            showFirstArrivalAlert(
                                bundle,
                                arrivalParams,
                                context
                            )
                        }, 2000)
                    } else if (arrivalParams.size > 1) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            showSecondArrivalAlert(
                                bundle,
                                arrivalParams,
                                context
                            )
                        }, 2000)
                    } else {
                        showWelcome(context)
                    }
                } else {
                    showWelcome(context)
                }
            } catch (e: Exception) {
                Logger.error(
                    javaClass,
                    "Exception ERROR - " + e.message,
                    e
                )
                showWelcome(context)
            }
        } else {
            showWelcome(context)
        }
    }

    /**
     * startWelcome runs only after a grant; on denial the flow stops and nothing is shown.
     */
    private fun checkLocationPermission(
        context: Context,
        hospitalCd: String,
        hospital: HospitalInfo
    ) {
        permissionHelper.checkLocationPermission(
            context,
            object : PermissionListener {
                override fun onPermissionGranted() {
                    // 권한을 허용 했을 경우
                    startWelcome(context, hospitalCd, hospital)
                }

                override fun onPermissionDenied(deniedPermissions: List<String>) {
                    // 권한을 하나라도 거절한 경우
                }
            })
    }

    /**
     * Every screen change in this class waits 2000 ms on the main looper, whether it is called
     * from the main thread or from the coroutine.
     */
    private fun showWelcome(context: Context) {
        Handler(Looper.getMainLooper()).postDelayed({ showWelcomeMessage(context) }, 2000)
    }

    /**
     * A false result from the settings check ends the flow here, before any location permission is
     * asked for.
     */
    private fun onHospitalLocation(
        context: Context,
        hospitalCd: String,
        hospital: HospitalInfo,
        enabled: Boolean
    ) {
        if (enabled) {
            checkLocationPermission(context, hospitalCd, hospital)
        }
    }

    companion object {
        /**
         * The cast requires an Activity; any other context throws ClassCastException here.
         */
        private fun showWelcomeMessage(context: Context) {
            val intent = IntentHelper.createIntent(
                context,
                "MCARE_ACTION_WELCOME_MESSAGE",
                Bundle()
            )

            (context as Activity).startActivity(intent)
        }

        /**
         * The two alerts differ only in which entry's returnMsg they show: index 0 here, index 1
         * in the second. handleArrivalPush checks that the list has more than one entry before
         * choosing the second.
         */
        private fun showFirstArrivalAlert(
            bundle: Bundle,
            arrivalParams: List<ArrivalParams>,
            context: Context
        ) {
            bundle.putString("PARAM_ALERT_TEXT", arrivalParams[0].returnMsg)
            val intent = IntentHelper.createIntent(
                context,
                "MCARE_ACTION_ALERT",
                bundle
            )

            context.startActivity(intent)
        }

        private fun showSecondArrivalAlert(
            bundle: Bundle,
            arrivalParams: List<ArrivalParams>,
            context: Context
        ) {
            bundle.putString("PARAM_ALERT_TEXT", arrivalParams[1].returnMsg)
            val intent = IntentHelper.createIntent(
                context,
                "MCARE_ACTION_ALERT",
                bundle
            )

            context.startActivity(intent)
        }
    }

    /**
     * Runs in viewModelScope, so the location fetch and any pending push wait are cancelled when
     * the ViewModel is cleared.
     */
    private fun startWelcome(context: Context, hospitalCd: String, hospital: HospitalInfo) {
        viewModelScope.launch {
            val currentLocation = LocationFetcher.getCurrentLocation(context)
            // LocationFetcher yields either a Location or a LocationProviderException. Any other result is
            // ignored.
            if (currentLocation is Location) {
                // The geofence test receives the hospital, its coordinates and the fetched device
                // coordinates; the area rule is applied inside isInArea.
                val isWithinGeofence: Boolean = SdkInitializer.instance.isInArea(
                    context,
                    hospital,
                    hospital.latitude, hospital.longitude,
                    currentLocation.latitude, currentLocation.longitude
                )

                if (isWithinGeofence && shouldShowWelcome(context, hospitalCd)) {
                    // The stored time is reset before either screen is chosen. A second call
                    // within the term therefore finds the welcome not yet due and shows nothing,
                    // even if the push that follows fails.
                    resetWelcomeTerm(context, hospitalCd)
                    // When ThemeCatalog reports enabled, no push is sent and only the plain
                    // welcome appears.
                    if (ThemeCatalog.instance.isEnabled()) {
                        showWelcome(context)
                    } else {
                        handleArrivalPush(context, hospitalCd)
                    }
                }
            } else if (currentLocation is LocationProviderException) {
                Log.e("testLog", "location error : " + currentLocation.errorMessage() + ")")
            }
        }
    }
}
