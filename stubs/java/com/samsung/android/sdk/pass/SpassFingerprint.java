// Stand-in for the Samsung Pass SDK's SpassFingerprint, as on a device without Samsung's fingerprint service.
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    /**
     * Refused: there is no fingerprint service to identify with.
     */
    public void startIdentify(IdentifyListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        throw new SpassInvalidStateException("Samsung fingerprint service is not available",
                SpassInvalidStateException.STATUS_OPERATION_DENIED);
    }

    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean enablePassword) {
        startIdentify(listener);
    }

    /**
     * No identify request can be running, so there is nothing to cancel.
     */
    public void cancelIdentify() {
    }

    /**
     * Null: no identify request has run, so there is no poor-quality guide.
     */
    public String getGuideForPoorQuality() {
        return null;
    }
}
