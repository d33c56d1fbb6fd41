package app.location

/**
 * Options describing how a location request should behave.
 *
 * ```
 * val quickRequest = LocationRequest(timeout = 5_000, accuracy = Priority.HIGH)
 * ```
 */
class LocationRequest(
    /**
     * Desired accuracy requested for this update.
     */
    val accuracy: Priority,
    /**
     * Timeout of the request in milliseconds.
     */
    val timeout: Long,
    /**
     * Indicates whether a dialog prompting the user to enable location access may be shown.
     */
    val isShowLocationDialog: Boolean = true,
    /**
     * Indicates whether a fresh location should be requested.
     */
    val isForceRequestLocation: Boolean = true,
    /**
     * Maximum age in milliseconds of a location that is considered acceptable.
     */
    val maximumAge: Double = 10_000.0,
    /**
     * Interval in milliseconds between location updates.
     */
    val interval: Long = 10_000L,
    /**
     * Fastest interval in milliseconds at which locations are received.
     */
    val fastestInterval: Long = 5_000L,
    /**
     * Minimum distance in metres between consecutive location fixes.
     */
    val distanceFilter: Float = 100f,
) {
    /**
     * Declared empty so extension functions can be attached to LocationRequest.Companion from
     * other files.
     */
    companion object
}
