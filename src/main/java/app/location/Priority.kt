/*
 * Accuracy levels a LocationRequest can ask for; LocationFetcher's default request uses HIGH.
 */
package app.location

enum class Priority {
    HIGH,
    BALANCED,
    LOW,
    PASSIVE,
}
