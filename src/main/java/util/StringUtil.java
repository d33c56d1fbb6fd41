/*
 * Small string helpers: emptiness checks, building javascript: URLs that call a page function,
 * one-entry JSON objects, timestamp formatting and URI unescaping.
 */
package util;

import android.net.Uri;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * String helpers of the app, and the {@code javascript:fn(arg)} calls it hands to the page.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String defaultIfEmpty(String s, String defaultValue) {
        return isEmpty(s) ? defaultValue : s;
    }

    /** "javascript:fn(arg)"; arg is written as it is (a JSON text or object, or a script value). */
    public static String buildScript(String function, Object arg) {
        // No quoting is added: buildScript("f", "x") gives "javascript:f(x)", so a string argument
        // must already carry its own quotes.
        return "javascript:" + function + "(" + (arg == null ? "" : arg.toString()) + ")";
    }

    /** "javascript:fn()". */
    public static String buildScript(String function) {
        return buildScript(function, null);
    }

    /** The JSON text {"key":"value"}. */
    public static String toJson(String key, String value) {
        Map<String, String> map = new java.util.LinkedHashMap<>();
        // JSONObject escapes quotes and backslashes in the value.
        map.put(key, value);
        return mapToJson(map);
    }

    public static String mapToJson(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }

    /** The time as yyyyMMddHHmmss. */
    public static String formatTimestamp(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // device's time zone applies, and Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }

    /** A stored URI string with its escapes decoded (a downloaded file's local URI). */
    public static String normalizeUri(String uri) {
        // Null passes through, and "%20" becomes a space.
        return uri == null ? null : Uri.decode(uri);
    }
}
