/*
 * The single callback through which TelecomApiService reports a failed terms request.
 */
package telecom.error

/**
 * Told when a terms request fails before a response arrives. responseCode is the HTTP code when
 * there is one.
 */
interface ErrorCallback {
    fun onError(errorType: ErrorType, responseCode: Int?, msg: String?)
}
