/*
 * Sends each level to android.util.Log, with the caller's simple class name as the tag and the
 * message turned into text; no minimum level is applied here.
 */
package util;

import android.util.Log;

/**
 * The app's log: each line is tagged with the simple name of the class that writes it.
 */
public final class Logger {

    private Logger() {
    }

    private static String tag(Class<?> cls) {
        // A null class falls back to a fixed app tag.
        return cls == null ? "MCare" : cls.getSimpleName();
    }

    private static String text(Object msg) {
        // String.valueOf writes a null message as "null" instead of throwing.
        return String.valueOf(msg);
    }

    public static void verbose(Class<?> cls, Object msg) {
        Log.v(tag(cls), text(msg));
    }

    public static void debug(Class<?> cls, Object msg) {
        Log.d(tag(cls), text(msg));
    }

    public static void info(Class<?> cls, Object msg) {
        Log.i(tag(cls), text(msg));
    }

    public static void warn(Class<?> cls, Object msg) {
        Log.w(tag(cls), text(msg));
    }

    public static void error(Class<?> cls, Object msg) {
        Log.e(tag(cls), text(msg));
    }

    public static void error(Class<?> cls, Object msg, Throwable t) {
        Log.e(tag(cls), text(msg), t);
    }
}
