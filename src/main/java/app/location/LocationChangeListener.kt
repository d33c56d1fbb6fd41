/*
 * The two ways a location request ends, each reported with the provider that produced it: an error
 * with its exception and message, or the fix.
 */
package app.location

import android.location.Location

/**
 * Callbacks LocationFetcher turns into its result: the exception or the Location.
 */
interface LocationChangeListener {

    fun onProviderError(
        provider: LocationProvider,
        error: LocationProviderException,
        message: String?,
    )

    fun onLocationChanged(provider: LocationProvider, location: Location)
}
