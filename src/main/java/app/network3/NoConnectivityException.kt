/*
 * An IOException signalling no connectivity, with a fixed message.
 */
package app.network3

import java.io.IOException

/**
 * no connectivity exception
 */
class NoConnectivityException : IOException() {
    override val message: String
        get() = "NoConnectivityException"
}
