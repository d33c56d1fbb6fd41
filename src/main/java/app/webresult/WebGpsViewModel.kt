/*
 * Answers JavaScript requests from a WebView about whether the user is at the session's hospital,
 * sending a success JSON to a named callback through StringUtil.buildScript and loadUrl. When the
 * session code maps to a hospital, it checks GPS settings and location permission, fetches the
 * current location in viewModelScope, and reports whether SdkInitializer places that location
 * inside the hospital's area. When no hospital is found, it requests beacon permissions and
 * reports BeaconHelper.getHospitalStatus on the main thread. The loading flag and the stored
 * webView and callbackFn let reloadIfPending repeat a beacon request.
 */
package app.webresult

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.beacon.BeaconHelper
import beacon.BeaconService.BeaconState
import app.gps.GpsSettingsChecker
import app.permission.model.Hospital
import app.permission.model.HospitalInfo
import app.location.LocationProviderException
import app.location.LocationFetcher
import device.SdkInitializer
import session.AppSession
import util.Logger
import util.StringUtil
import app.permission.PermissionListener
import app.permission.PermissionBuilder
import com.melvirio.mcare.uemc.R
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class WebGpsViewModel : ViewModel() {
    /**
     * Holds the callback name from the last loadUrlWithLocation call. Only that method sets it,
     * and load and reloadIfPending reuse it.
     */
    var callbackFn: String? = null
        private set
    @SuppressLint("StaticFieldLeak")
    private var webView: WebView? = null
    /**
     * Set to true when fetchAndLoad issues its beacon permission request. It is cleared by either
     * permission callback or by reloadIfPending.
     */
    var loading = false

    /**
     * An authResult of 0 takes the beacon path with no location check. Any other value looks up
     * the session's hospital and asks for location permission first.
     */
    fun load(context: Context, view: WebView, authResult: Int) {
        if (authResult == 0) {
            fetchAndLoad(view, callbackFn)
        } else {
            val targetHospital: HospitalInfo? = Hospital.findByCode(
                AppSession.instance.getSessionInfo(
                    context, false, "31101411"
                )
            )
            checkLocationPermission(
                context, object : PermissionListener {
                    override fun onPermissionGranted() {
                        // A hospital without a geofence is checked by its beacons, as in loadUrlWithLocation.
                        if (targetHospital != null) continueWithLocation(context, view, callbackFn ?: "", targetHospital)
                        else fetchAndLoad(view, callbackFn)
                    }

                    override fun onPermissionDenied(permissions: List<String>) {
                        // A denial sends success as the JSON boolean false, while
                        // sendBooleanResult sends the string "false".
                        val eMsg = JSONObject()
                        eMsg.put("success", false)
                        val str = eMsg.toString()
                        val script = StringUtil.buildScript(callbackFn, str)
                        Logger.debug(javaClass, "SCRIPT : $script")
                        view.loadUrl(script)
                    }
                })
        }
    }

    /**
     * Acts only while a request is marked loading. It clears the flag first, so a second call does
     * nothing, and it returns quietly if no WebView was stored.
     */
    fun reloadIfPending() {
        if (loading) {
            loading = false
            val wv = webView ?: return
            // When the beacon map service is ready, the call goes through loadWithLoginCheck,
            // which may start the service. Otherwise the current status is reported directly. Both
            // branches end in runOnMainThread.
            if (BeaconHelper.getBeaconState() == BeaconState.MAP_SERVICE_READY) {
                loadWithLoginCheck(wv, callbackFn)
            } else {
                runOnMainThread(wv, callbackFn)
            }
            return
        }
    }

    fun loadUrlWithLocation(
        context: Context,
        callbackFn: String?,
        webView: WebView
    ) {
        val target = Hospital.findByCode(
            AppSession.instance.getSessionInfo(context, false, "31101411")
        )

        if (target != null) {
            this.callbackFn = callbackFn

            val gpsChecker = GpsSettingsChecker(context)

            // The result arrives through the lambda. If GPS stays disabled or callbackFn is null,
            // nothing is sent back to the page.
            gpsChecker.checkSettingsForResult({ enabled ->
                if (callbackFn != null && enabled) {
                    requestLocationAndLoad(context, webView, callbackFn, target)
                }
            }, 1919)

        } else {
            this.callbackFn = callbackFn
            this.webView = webView
            fetchAndLoad(webView, callbackFn)
        }
    }

    /**
     * Fine and coarse location are requested together by checkLocationPermission.
     */
    class LocationPermissionList : ArrayList<String>() {
        init {
            add(Manifest.permission.ACCESS_FINE_LOCATION)
            add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }

    private fun fetchAndLoad(view: WebView, callbackFn: String?) {
        val permListener: PermissionListener = object : PermissionListener {
            override fun onPermissionGranted() {
                val handler = Handler(Looper.getMainLooper())
                // WebView calls must run on the UI thread, so the report is posted to the main
                // looper.
                handler.post { loadScript(view, callbackFn) }
                loading = false
            }

            override fun onPermissionDenied(permissions: List<String>) {
                // On denial, the hospital status is still reported, but without the beacon-service
                // start that loadWithLoginCheck performs.
                loadScriptDirect(view, callbackFn)
                loading = false
            }
        }
        BeaconHelper.requestPermissions(permListener)
        loading = true
    }

    private fun loadWithLoginCheck(view: WebView, callbackFn: String?) {
        val beaconService = BeaconHelper.beaconService
        // A null state means the beacon service has not run yet, so it is started before the
        // status is reported. The status is reported in both branches.
        if (beaconService.state == null) {
            beaconService.start()
            runOnMainThread(view, callbackFn)
        } else {
            runOnMainThread(view, callbackFn)
        }
    }

    private fun evaluateScript(callbackFn: String?, view: WebView) {
        // This fallback is sent if building the JSON throws, because the empty catch leaves it
        // unchanged.
        var result = "{\"success\" : \"false\"}"

        try {
            val json = JSONObject()
            json.put("success", BeaconHelper.getHospitalStatus())
            result = json.toString()
        } catch (e: Exception) {
        }

        Logger.debug(javaClass, "결과 : $result")

        val script = StringUtil.buildScript(callbackFn, result)

        Logger.debug(WebGpsViewModel::class.java, "SCRIPT : $script")

        view.loadUrl(script)
    }

    private fun sendBooleanResult(view: WebView, callbackFn: String?, result: Boolean) {
        var msg = "{\"success\" : \"false\"}"
        val eMsg = JSONObject()

        try {
            // The boolean is sent as the string "true" or "false", matching the fallback's form.
            eMsg.put("success", "" + result)
            msg = eMsg.toString()

            if (msg.isEmpty()) {
                msg = "{\"success\" : \"false\"}"
            }
        } catch (e: JSONException) {
        }

        val script = StringUtil.buildScript(callbackFn, msg)

        Logger.debug(WebGpsViewModel::class.java, "SCRIPT : $script")

        view.loadUrl(script)
    }

    fun checkLocationPermission(context: Context, listener: PermissionListener) {
        // Below API 23, permissions are granted at install time, so the listener is told at once
        // that they are granted.
        if (Build.VERSION.SDK_INT < 23) {
            listener.onPermissionGranted()
            return
        }

        val PERMISSIONS: LocationPermissionList = LocationPermissionList()

        PermissionBuilder.create()
            .setPermissionListener(listener)
            .setRationaleTitle(R.string.permission_require)
            .setRationaleMessage(R.string.permission_require_message)
            .setDenyTitle(R.string.permission_denied)
            .setDenyMessage(R.string.permission_denied_message)
            .setSettingButtonText(R.string.permission_go_to_setting)
            .setPermissions(*PERMISSIONS.toTypedArray())
            .check()
    }

    private fun loadScript(view: WebView, callbackFn: String?) {
        loadWithLoginCheck(view, callbackFn)
    }

    private fun loadScriptDirect(view: WebView, callbackFn: String?) {
        runOnMainThread(view, callbackFn)
    }

    private fun loadResult(view: WebView, callbackFn: String?, result: Boolean) {
        sendBooleanResult(view, callbackFn, result)
    }

    private fun requestGpsResult(
        context: Context, view: WebView, callbackFn: String, hospitalLocation: HospitalInfo
    ) {
        // The coroutine belongs to viewModelScope and is cancelled when the view model is cleared.
        viewModelScope.launch {
            val locationResult = LocationFetcher.getCurrentLocation(context)
            // A result of any other type falls through this when, and nothing is sent.
            when (locationResult) {
                is Location -> {
                    // Passes the hospital's coordinates and the device's coordinates separately,
                    // along with the HospitalInfo itself. The returned boolean becomes the success
                    // value.
                    val inArea = SdkInitializer.instance.isInArea(
                        context, hospitalLocation,
                        hospitalLocation.latitude, hospitalLocation.longitude,
                        locationResult.latitude, locationResult.longitude
                    )
                    loadResult(view, callbackFn, inArea)
                }

                is LocationProviderException -> {
                    loadResult(view, callbackFn, false)
                }
            }
        }
    }

    private fun runOnMainThread(view: WebView, callbackFn: String?) {
        val handler = Handler(Looper.getMainLooper())
        handler.post { evaluateScript(callbackFn, view) }
    }

    private fun requestLocationAndLoad(
        context: Context,
        view: WebView,
        callbackFn: String,
        hospitalLocation: HospitalInfo
    ) {
        checkLocationPermission(
            context, object : PermissionListener {
                override fun onPermissionGranted() {
                    continueWithLocation(context, view, callbackFn, hospitalLocation)
                }

                override fun onPermissionDenied(permissions: List<String>) {
                    loadResult(view, callbackFn, false)
                }
            })
    }

    /**
     * This is the common end point for both grant paths: load's grant with a known hospital and
     * requestLocationAndLoad's grant.
     */
    private fun continueWithLocation(
        context: Context,
        view: WebView,
        callbackFn: String,
        hospitalLocation: HospitalInfo
    ) {
        requestGpsResult(context, view, callbackFn, hospitalLocation)
    }
}
