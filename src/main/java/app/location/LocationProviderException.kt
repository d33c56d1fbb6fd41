/*
 * errorMessage turns a null message into an empty string.
 */
package app.location

/**
 * Why a provider could not give a fix: location off, permission missing, or no fix in time.
 */
class LocationProviderException(message: String) : Exception(message) {
    fun errorMessage(): String = message ?: ""
}
