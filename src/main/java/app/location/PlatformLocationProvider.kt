/*
 * The request runs through fixed gates in order: permission, location services, then a provider,
 * and each gate fails straight to reportError. A fix can come from the last-known location or from
 * the update listener, or the timeout can replace it with an error. All three go through finish,
 * which lets only the first one through and then cancels the timeout and the updates. The reported
 * flag is never reset, so an instance answers once.
 */
package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat

/**
 * One fix from the platform's LocationManager. HIGH asks GPS, PASSIVE the passive provider, the
 * others the network; a recent enough last-known fix answers at once. Exactly one result reaches
 * the listener: the fix, or the error (location off, no permission, timeout).
 */
class PlatformLocationProvider(
    private val context: Context,
    private val listener: LocationChangeListener,
) : LocationProvider {

    /**
     * Runs the timeout on the main looper, the same looper the updates are delivered on.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var manager: LocationManager? = null
    private var reported = false

    private val updates = object : android.location.LocationListener {
        override fun onLocationChanged(location: Location) {
            reportLocation(location)
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }

    private val timeout = Runnable { reportError("Location request timed out") }

    @SuppressLint("MissingPermission")
    override fun request(options: LocationRequest) {
        val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        val coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Either permission is enough; the request fails only when both are missing.
        if (fine != PackageManager.PERMISSION_GRANTED && coarse != PackageManager.PERMISSION_GRANTED) {
            reportError("Location permission not granted")
            return
        }
        if (!LocationUtils.isLocationEnabled(context)) {
            reportError("Location services are disabled")
            return
        }
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        manager = lm
        val wanted = when (options.accuracy) {
            Priority.HIGH -> LocationManager.GPS_PROVIDER
            Priority.PASSIVE -> LocationManager.PASSIVE_PROVIDER
            else -> LocationManager.NETWORK_PROVIDER
        }
        // When the wanted provider is off, the first enabled of GPS and then network takes its
        // place. For example, HIGH with GPS off and network on uses network.
        val provider = if (LocationUtils.isProviderEnabled(context, wanted)) wanted
        else listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstOrNull { LocationUtils.isProviderEnabled(context, it) }
        if (provider == null) {
            reportError("No location provider is enabled")
            return
        }
        // A cached fix counts when its age is at most maximumAge. With maximumAge 60000, a fix 30
        // seconds old answers at once, while one 90 seconds old falls through to fresh updates.
        val last = lm.getLastKnownLocation(provider)
        if (last != null && LocationUtils.getLocationAgeMillis(last) <= options.maximumAge) {
            reportLocation(last)
            return
        }
        // The timeout is posted before updates start, so a provider that never answers still ends
        // with an error after options.timeout milliseconds.
        handler.postDelayed(timeout, options.timeout)
        // Zero interval and zero distance take the first update as soon as it arrives.
        lm.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper())
    }

    /**
     * Synchronized so the flag is read and set as one step. The early errors reach here before
     * manager is set, which the null-safe removeUpdates call covers.
     */
    @Synchronized
    private fun finish(): Boolean {
        if (reported) return false
        reported = true
        handler.removeCallbacks(timeout)
        manager?.removeUpdates(updates)
        return true
    }

    private fun reportLocation(location: Location) {
        if (finish()) listener.onLocationChanged(this, location)
    }

    private fun reportError(message: String) {
        if (finish()) listener.onProviderError(this, LocationProviderException(message), message)
    }
}
