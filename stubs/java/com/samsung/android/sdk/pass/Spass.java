// Stand-in for the Samsung Pass SDK's Spass, as on a device without Samsung's fingerprint service.
package com.samsung.android.sdk.pass;

import android.content.Context;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {

    public static final int DEVICE_FINGERPRINT = 0;

    /**
     * Fails on every device: another maker's device as VENDOR_NOT_SUPPORTED, a Samsung device as
     * DEVICE_NOT_SUPPORTED, since the fingerprint service this SDK talks to is not there.
     */
    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new SsdkUnsupportedException(Build.MANUFACTURER + " is not supported",
                    SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
        }
        throw new SsdkUnsupportedException("Samsung fingerprint service is not available",
                SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }

    /**
     * No feature is there without the fingerprint service.
     */
    public boolean isFeatureEnabled(int type) {
        return false;
    }
}
