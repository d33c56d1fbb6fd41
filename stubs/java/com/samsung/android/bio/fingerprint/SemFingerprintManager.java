// Stand-in for Samsung's platform SemFingerprintManager, as on a device without Samsung's fingerprint service.
package com.samsung.android.bio.fingerprint;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;

public final class SemFingerprintManager {

    public static final int FINGERPRINT_ERROR_HW_UNAVAILABLE = 1;

    public static class AuthenticationResult {
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationFailed() {
        }

        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }
    }

    private SemFingerprintManager() {
    }

    /**
     * Null, as the platform gives when its fingerprint service is not there.
     */
    public static SemFingerprintManager createInstance(Context context) {
        return null;
    }

    public void authenticate(Object crypto, CancellationSignal cancel, AuthenticationCallback callback,
            Handler handler, int userId, Bundle attributes) {
        callback.onAuthenticationError(FINGERPRINT_ERROR_HW_UNAVAILABLE, "fingerprint service is not available");
    }

    public boolean hasEnrolledFingerprints() {
        return false;
    }
}
