/*
 * Owns one HandlerThread named CameraBackground and the Handler bound to its looper. start does
 * nothing while a thread runs. stop drains the queued messages, waits for the thread to end and
 * clears both fields, so a later start creates a fresh thread. A null handler is how callers tell
 * the thread is stopped.
 */
package camerahelper

import android.os.Handler
import android.os.HandlerThread

/**
 * The background thread that camera callbacks and captured images are handled on.
 */
class CameraHandler {
    private var thread: HandlerThread? = null

    /** The handler of the running thread; null while stopped. */
    var handler: Handler? = null
        private set

    fun start() {
        if (thread != null) {
            return
        }
        val started = HandlerThread("CameraBackground").also { it.start() }
        thread = started
        handler = Handler(started.looper)
    }

    /** Lets the queued work finish, then ends the thread. */
    fun stop() {
        val running = thread ?: return
        running.quitSafely()
        try {
            running.join()
        } catch (e: InterruptedException) {
            // Restores the interrupt flag so the caller still sees it; the fields are cleared
            // either way.
            Thread.currentThread().interrupt()
        }
        thread = null
        handler = null
    }
}
