/*
 * Exposes the beacon features as static calls that all go to one BeaconService, and checks or
 * requests the Bluetooth and location permissions that beacon scanning needs. beaconService must
 * be assigned before any other member is used; otherwise the first call that goes to the service
 * throws UninitializedPropertyAccessException. requestPermissions and hasBluetoothPermissions test
 * the same four permissions. They pick the Android 12+ or the older Bluetooth names by SDK level.
 * requestPermissions asks the user only when at least one of the four is missing, and reports
 * through the given listener.
 */
package app.beacon

import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.melvirio.mcare.MCareApplication
import com.melvirio.mcare.new_framework.model.ArrivalParams
import com.melvirio.mcare.uemc.R
import app.permission.PermissionListener
import app.permission3.PermissionRequester
import beacon.BeaconService
import beacon.BeaconService.BeaconState

object BeaconHelper {

    /**
     * Assigned at app start (MCareApplication). Every method delegates to it.
     */
    lateinit var beaconService: BeaconService

    fun updateArea(areaCd: String, foregroundRequired: Boolean) {
        beaconService.updateArea(areaCd, foregroundRequired)
    }

    fun openMap(
        activity: Activity,
        title: String,
        departure: String,
        destination: String,
        returnUrl: String,
        parkingOption: String
    ) {
        // The toast uses the application context, so it does not depend on the activity's
        // lifecycle, and it appears before the service is asked to open the map.
        Toast.makeText(
            MCareApplication.getAppContext(),
            MCareApplication.getAppContext().getString(R.string.loading_map_open),
            Toast.LENGTH_LONG
        ).show()
        beaconService.openMap(activity, title, departure, destination)
    }

    fun stopBeacon() {
        beaconService.stopBeaconService()
    }

    /**
     * This is a getter, so each call reads the service's current areaJson value instead of a copy
     * kept here.
     */
    fun getAreaInfo(): String = beaconService.areaJson

    fun getHospitalStatus(): String = beaconService.hasBeacon()

    fun getBeaconState(): BeaconState? = beaconService.state

    fun sendArrivalParams(params: ArrivalParams) {
        beaconService.acceptArrival(params)
    }

    /**
     * Below Android 6.0 runtime permissions do not exist, so success is reported at once. On newer
     * versions the four permissions are checked, and a request is made only when any of them is
     * missing.
     */
    fun requestPermissions(listener: PermissionListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onPermissionGranted()
            return
        }

        // From Android 12 (S) Bluetooth access is split into BLUETOOTH_CONNECT and BLUETOOTH_SCAN;
        // older versions check the legacy BLUETOOTH and BLUETOOTH_ADMIN names instead.
        val bluetoothC = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            ContextCompat.checkSelfPermission(MCareApplication.getAppContext(), "android.permission.BLUETOOTH_CONNECT")
        else ContextCompat.checkSelfPermission(MCareApplication.getAppContext(), "android.permission.BLUETOOTH")

        val bluetoothA = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            ContextCompat.checkSelfPermission(MCareApplication.getAppContext(), "android.permission.BLUETOOTH_SCAN")
        else ContextCompat.checkSelfPermission(MCareApplication.getAppContext(), "android.permission.BLUETOOTH_ADMIN")

        val fineLocation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            ContextCompat.checkSelfPermission(MCareApplication.getAppContext(), "android.permission.ACCESS_FINE_LOCATION")
        else -1

        val coarseLocation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            ContextCompat.checkSelfPermission(MCareApplication.getAppContext(), "android.permission.ACCESS_COARSE_LOCATION")
        else -1

        // One missing permission is enough to start a request. For example, on Android 12 with
        // both location permissions granted but BLUETOOTH_SCAN denied, the requester is created
        // and the listener is handed to it inside ForwardingListener rather than called here.
        if (bluetoothC != PERMISSION_GRANTED || bluetoothA != PERMISSION_GRANTED ||
            fineLocation != PERMISSION_GRANTED || coarseLocation != PERMISSION_GRANTED
        ) {
            // The request list is built by SDK level. On Android 12+ it holds BLUETOOTH_CONNECT,
            // then BLUETOOTH_SCAN only if hasPermission reports it, then both location
            // permissions. Older versions get BLUETOOTH, BLUETOOTH_ADMIN and the location pair.
            PermissionRequester(MCareApplication.getAppContext(), arrayListOf<String>().apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    add("android.permission.BLUETOOTH_CONNECT")
                    if (PermissionRequester.hasPermission(MCareApplication.getAppContext(), "android.permission.BLUETOOTH_SCAN"))
                        add("android.permission.BLUETOOTH_SCAN")
                } else {
                    add("android.permission.BLUETOOTH")
                    add("android.permission.BLUETOOTH_ADMIN")
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    add("android.permission.ACCESS_FINE_LOCATION")
                    add("android.permission.ACCESS_COARSE_LOCATION")
                }
            }, ForwardingListener(listener))
        } else {
            // All four are already granted, so the listener hears at once and no request is shown.
            listener.onPermissionGranted()
        }
    }

    /**
     * Makes the same checks as requestPermissions without asking the user. It returns true below
     * Android 6.0; otherwise it returns true only when all four permissions are granted.
     */
    fun hasBluetoothPermissions(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }

        val bluetoothC = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            ContextCompat.checkSelfPermission(MCareApplication.getAppContext(), "android.permission.BLUETOOTH_CONNECT")
        else ContextCompat.checkSelfPermission(MCareApplication.getAppContext(), "android.permission.BLUETOOTH")

        val bluetoothA = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            ContextCompat.checkSelfPermission(MCareApplication.getAppContext(), "android.permission.BLUETOOTH_SCAN")
        else ContextCompat.checkSelfPermission(MCareApplication.getAppContext(), "android.permission.BLUETOOTH_ADMIN")

        val fineLocation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            ContextCompat.checkSelfPermission(MCareApplication.getAppContext(), "android.permission.ACCESS_FINE_LOCATION")
        else -1

        val coarseLocation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            ContextCompat.checkSelfPermission(MCareApplication.getAppContext(), "android.permission.ACCESS_COARSE_LOCATION")
        else -1

        return bluetoothC == PERMISSION_GRANTED && bluetoothA == PERMISSION_GRANTED &&
                fineLocation == PERMISSION_GRANTED && coarseLocation == PERMISSION_GRANTED
    }

    /**
     * Passes grants and refusals on to the wrapped listener.
     */
    private class ForwardingListener(private val listener: PermissionListener) : PermissionListener {
        override fun onPermissionGranted() {
            listener.onPermissionGranted()
        }

        override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
            listener.onPermissionDenied(deniedPermissions)
        }
    }
}
