package app.location

/**
 * A source of one location fix. The result goes to the LocationListener2 the provider was made with.
 */
interface LocationProvider {
    fun request(options: LocationRequest)
}
