package app.location

import android.content.Context
import android.location.Location
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * High-level coroutine wrapper around [PlatformLocationProvider].
 *
 * Exposes a single suspending helper that resolves once the provider reports a location or an
 * error:
 *
 * ```
 * val result = LocationFetcher.getCurrentLocation(context)
 * ```
 */
object LocationFetcher {

    /**
     * Holds the provider from the most recent call; each new call overwrites it.
     */
    private var activeProvider: LocationProvider? = null

    /**
     * Built on first use and shared by every call without explicit options: 5_000 ms timeout at
     * HIGH accuracy.
     */
    private val defaultOptions by lazy {
        LocationRequest(
            timeout = 5_000,
            accuracy = Priority.HIGH,
        )
    }

    /**
     * Requests a single location update from the platform location services.
     *
     * @param context android context used to access [android.location.LocationManager]
     * @param options request parameters (timeout/accuracy/etc.)
     * @return the resolved [Location], or the [LocationProviderException] reported by the provider
     */
    suspend fun getCurrentLocation(
        context: Context,
        options: LocationRequest = defaultOptions,
    ): Any = suspendCoroutine { continuation ->
        val listener = object : LocationChangeListener {
            // The exception itself becomes the result, so callers must check whether the returned
            // Any is a Location or a LocationProviderException.
            override fun onProviderError(
                provider: LocationProvider,
                error: LocationProviderException,
                message: String?,
            ) {
                // Propagate provider errors back to the caller as the result value.
                continuation.resume(error)
            }

            override fun onLocationChanged(provider: LocationProvider, location: Location) {
                // Resume the coroutine as soon as we receive a fix.
                continuation.resume(location)
            }
        }

        val provider = PlatformLocationProvider(context, listener)
        activeProvider = provider
        // The coroutine stays suspended until one listener callback resumes it.
        provider.request(options)
    }
}
