/*
 * The two reasons TelecomApiService passes to ErrorCallback when a terms request fails.
 */
package telecom.error

/**
 * Why a terms request failed: no network, or any other failure.
 */
enum class ErrorType {
    NETWORK_DISCONNECT,
    UNKNOWN
}
