// Stand-in for the Samsung Pass SDK's log helper sdkLog: writes to the Android log.
package com.samsung.android.authfw.pass.sdk.util;

import android.util.Log;

public final class sdkLog {

    private sdkLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
