/*
 * Static wrappers that pass the tag and message straight to android.util.Log at debug, verbose and
 * warning level. The fully qualified name avoids a clash with this class's own name.
 */
package com.zennelor.nexsign.client.uaf.client.common;

/**
 * The UAF client's log, written to the Android log.
 */
public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
