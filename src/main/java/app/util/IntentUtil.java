/*
 * Pulls from an incoming intent the address it asks the app to open.
 */
package app.util;

import android.content.Intent;

/**
 * The URL an intent into the app carries.
 */
public final class IntentUtil {

    private IntentUtil() {
    }

    /** The start URL extra, else the event URL extra, else the intent's data; null when none. */
    public static String getIntentUrl(Intent intent) {
        if (intent == null) {
            return null;
        }
        String url = intent.getStringExtra("MCARE_PARAM_START_URL");
        // An intent carrying both extras yields the start URL. One with neither extra but a data
        // URI yields that URI as a string.
        if (url == null) {
            url = intent.getStringExtra("EVENT_URL");
        }
        if (url == null) {
            url = intent.getDataString();
        }
        return url;
    }
}
