/*
 * Single-method contract: request starts one fix with the given options.
 */
package app.location

/**
 * A source of one location fix. The result goes to the LocationChangeListener the provider was made with.
 */
interface LocationProvider {
    fun request(options: LocationRequest)
}
