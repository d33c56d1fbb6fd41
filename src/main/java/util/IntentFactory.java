/*
 * Builds ready-to-start intents: viewing a URL, the wireless settings, the home screen, another
 * app's launcher entry, and one of this app's own screens carrying a start URL, plus a log text of
 * any intent. Each one adds FLAG_ACTIVITY_NEW_TASK so that it can be started from a non-activity
 * context.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Intents to other apps and to the system, and the push's intent into the app.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    /** Opens the URL (a web page, a market:// link) in the app that takes it. */
    public static Intent createViewIntent(String url) {
        // Uri.parse does not check the text; when no app handles it, startActivity throws
        // ActivityNotFoundException.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent createNetworkSettingsIntent() {
        return new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent createHomeIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The launcher screen of another app. */
    public static Intent createAppIntent(String packageName) {
        // setPackage limits the match to that package's launcher activity.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The app's screen that takes the action, opening the URL. */
    public static Intent createActionIntent(Context context, String action, String url) {
        // setPackage keeps the action inside this app; CLEAR_TOP brings an open instance of the
        // screen forward and closes the screens above it.
        return new Intent(action).setPackage(context.getPackageName())
                .putExtra("MCARE_PARAM_START_URL", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** The intent and its extras as text, for the log. */
    public static String describe(Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return sb.toString();
    }
}
