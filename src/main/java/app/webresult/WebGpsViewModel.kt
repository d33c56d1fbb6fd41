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
import util.Logger2
import util.StringUtil
import app.permission.PermissionListener
import app.permission.PermissionBuilder
import com.melvirio.mcare.uemc.R
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class WebGpsViewModel : ViewModel() {
    var url: String? = null
        private set
    @SuppressLint("StaticFieldLeak")
    private var webView: WebView? = null
    var loading = false

    fun load(context: Context, view: WebView, authResult: Int) {
        if (authResult == 0) {
            fetchAndLoad(view, url)
        } else {
            val targetHospital: HospitalInfo? = Hospital.findByCode(
                AppSession.instance.getSessionInfo(
                    context, false, "31101411"
                )
            )
            checkLocationPermission(
                context, object : PermissionListener {
                    override fun onPermissionGranted() {
                        val s = url ?: ""
                        // A hospital without a geofence is checked by its beacons, as in loadUrlWithLocation.
                        if (targetHospital != null) continueWithLocation(context, view, s, targetHospital)
                        else fetchAndLoad(view, url)
                    }

                    override fun onPermissionDenied(permissions: List<String>) {
                        val eMsg = JSONObject()
                        eMsg.put("success", false)
                        val str = eMsg.toString()
                        val script = StringUtil.buildScript(url, str)
                        Logger2.debug(javaClass, "SCRIPT : $script")
                        view.loadUrl(script)
                    }
                })
        }
    }

    fun reloadIfPending() {
        if (loading) {
            loading = false
            val wv = webView ?: return
            if (BeaconHelper.getBeaconState() == BeaconState.MAP_SERVICE_READY) {
                loadWithLoginCheck(wv, url)
            } else {
                runOnMainThread(wv, url)
            }
            return
        }
    }

    fun loadUrlWithLocation(
        context: Context,
        url: String?,
        webView: WebView
    ) {
        val target = Hospital.findByCode(
            AppSession.instance.getSessionInfo(context, false, "31101411")
        )

        if (target != null) {
            this.url = url

            val gpsChecker = GpsSettingsChecker(context)

            gpsChecker.checkSettingsForResult({ enabled ->
                if (url != null && enabled) {
                    requestLocationAndLoad(context, webView, url, target)
                }
            }, 1919)

        } else {
            this.url = url
            this.webView = webView
            fetchAndLoad(webView, url)
        }
    }

    class LocationPermissionList : ArrayList<String>() {
        init {
            add(Manifest.permission.ACCESS_FINE_LOCATION)
            add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }

    private fun fetchAndLoad(view: WebView, s: String?) {
        val permListener: PermissionListener = object : PermissionListener {
            override fun onPermissionGranted() {
                val handler = Handler(Looper.getMainLooper())
                handler.post { loadScript(view, s) }
                loading = false
            }

            override fun onPermissionDenied(permissions: List<String>) {
                loadScriptDirect(view, s)
                loading = false
            }
        }
        BeaconHelper.requestPermissions(permListener)
        loading = true
    }

    private fun loadWithLoginCheck(view: WebView, s: String?) {
        val beaconService = BeaconHelper.beaconService
        if (beaconService.state == null) {
            beaconService.start()
            runOnMainThread(view, s)
        } else {
            runOnMainThread(view, s)
        }
    }

    private fun evaluateScript(s: String?, view: WebView) {
        var result = "{\"success\" : \"false\"}"

        try {
            val json = JSONObject()
            json.put("success", BeaconHelper.getHospitalStatus())
            result = json.toString()
        } catch (e: Exception) {
        }

        Logger2.debug(javaClass, "결과 : $result")

        val script = StringUtil.buildScript(s, result)

        Logger2.debug(WebGpsViewModel::class.java, "SCRIPT : $script")

        view.loadUrl(script)
    }

    private fun sendBooleanResult(view: WebView, s: String?, result: Boolean) {
        var msg = "{\"success\" : \"false\"}"
        val eMsg = JSONObject()

        try {
            eMsg.put("success", "" + result)
            msg = eMsg.toString()

            if (msg.isEmpty()) {
                msg = "{\"success\" : \"false\"}"
            }
        } catch (e: JSONException) {
        }

        val script = StringUtil.buildScript(s, msg)

        Logger2.debug(WebGpsViewModel::class.java, "SCRIPT : $script")

        view.loadUrl(script)
    }

    fun checkLocationPermission(context: Context, listener: PermissionListener) {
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

    private fun loadScript(view: WebView, s: String?) {
        loadWithLoginCheck(view, s)
    }

    private fun loadScriptDirect(view: WebView, s: String?) {
        runOnMainThread(view, s)
    }

    private fun loadResult(view: WebView, s: String?, result: Boolean) {
        sendBooleanResult(view, s, result)
    }

    private fun requestGpsResult(
        context: Context, view: WebView, s: String, hospitalLocation: HospitalInfo
    ) {
        viewModelScope.launch {
            val locationResult = LocationFetcher.getCurrentLocation(context)
            when (locationResult) {
                is Location -> {
                    val inArea = SdkInitializer.instance.isInArea(
                        context, hospitalLocation,
                        hospitalLocation.latitude, hospitalLocation.longitude,
                        locationResult.latitude, locationResult.longitude
                    )
                    loadResult(view, s, inArea)
                }

                is LocationProviderException -> {
                    loadResult(view, s, false)
                }
            }
        }
    }

    private fun runOnMainThread(view: WebView, s: String?) {
        val handler = Handler(Looper.getMainLooper())
        handler.post { evaluateScript(s, view) }
    }

    private fun requestLocationAndLoad(
        context: Context,
        view: WebView,
        s: String,
        hospitalLocation: HospitalInfo
    ) {
        checkLocationPermission(
            context, object : PermissionListener {
                override fun onPermissionGranted() {
                    continueWithLocation(context, view, s, hospitalLocation)
                }

                override fun onPermissionDenied(permissions: List<String>) {
                    loadResult(view, s, false)
                }
            })
    }

    private fun continueWithLocation(
        context: Context,
        view: WebView,
        s: String,
        hospitalLocation: HospitalInfo
    ) {
        requestGpsResult(context, view, s, hospitalLocation)
    }
}
