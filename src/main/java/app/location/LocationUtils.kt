package app.location

import android.content.ContentResolver
import android.content.Context
import android.location.LocationManager
import android.location.Location
import android.os.Build
import android.os.SystemClock
import android.provider.Settings

/**
 * Utility helpers for querying the current state of the device location services.
 *
 * The location manager helpers guard against exceptions, providing a default of `false` when
 * the underlying system service cannot be queried.
 */
object LocationUtils {

    /**
     * Calculates how much time has elapsed since the supplied [location] was generated.
     *
     * @param location the location instant to measure
     * @return age in milliseconds based on the platform's elapsed realtime clock
     */
    fun getLocationAgeMillis(location: Location): Long {
        // Both values come from the elapsed-realtime clock, which keeps counting through deep
        // sleep and ignores wall-clock changes.
        val nowNanos = SystemClock.elapsedRealtimeNanos()
        val ageNanos = nowNanos - location.elapsedRealtimeNanos
        // Integer division truncates, e.g. 2_500_000 ns gives 2 ms.
        return ageNanos / 1_000_000L
    }

    /**
     * Checks if the global location services switch is enabled for the current user.
     */
    fun isLocationEnabled(context: Context): Boolean {
        return try {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            when {
                // From API 28 the global switch is read directly; before that, location counts as
                // on if either the network or GPS provider is enabled.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> manager.isLocationEnabled
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> true
                manager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> true
                else -> false
            }
        } catch (_: Exception) {
            // A null service fails the cast and lands here, reporting false like any other
            // failure.
            false
        }
    }

    /**
     * Determines if airplane mode is currently enabled.
     */
    fun isAirplaneModeOn(context: Context): Boolean {
        val resolver: ContentResolver = context.contentResolver
        // A missing setting reads as 0, meaning off.
        return Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
    }

    /**
     * Returns whether a specific [provider] is enabled in the device's location services.
     *
     * @param provider the provider identifier (see [LocationManager] constants)
     */
    fun isProviderEnabled(context: Context, provider: String?): Boolean {
        return try {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // A null provider throws here and, like other failures, yields false.
            manager.isProviderEnabled(provider!!)
        } catch (_: Exception) {
            false
        }
    }
}
