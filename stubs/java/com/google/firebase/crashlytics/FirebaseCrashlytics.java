// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here): records exceptions to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Records a non-fatal exception; here it is written to the log with its stack trace. */
    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
            return;
        }
        // Only logged here; Firebase Crashlytics stores a non-fatal report and sends it to
        // Firebase.
        Log.e(TAG, "Non-fatal exception recorded", throwable);
    }
}
