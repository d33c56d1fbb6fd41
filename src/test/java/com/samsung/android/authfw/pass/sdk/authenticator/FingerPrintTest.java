/*
 * Checks how FingerPrint reacts to the maker that ShadowBuild reports. Any maker other than
 * "samsung" makes initialize throw an unsupported-device exception. A "samsung" device without the
 * pass service makes initialize return false, and startIdentify then refuses to start. The
 * manufacturer is set before initialize runs, since that is the value it inspects.
 */
package com.samsung.android.authfw.pass.sdk.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import com.samsung.android.authfw.pass.sdk.PassUnsupportedException;
import com.samsung.android.sdk.pass.SpassInvalidStateException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initializeOnAnotherMakersDeviceIsUnsupported() {
        ShadowBuild.setManufacturer("Google");
        try {
            new FingerPrint().initialize(context);
            fail("expected PassUnsupportedException");
        } catch (PassUnsupportedException e) {
            assertEquals(PassUnsupportedException.DEVICE_NOT_SUPPORTED, e.getType());
        }
    }

    @Test
    public void samsungDeviceWithoutServiceReportsNoFingerAndRefusesToIdentify() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        FingerPrint fingerPrint = new FingerPrint();

        // After initialize returns false, startIdentify must throw with STATUS_OPERATION_DENIED
        // rather than begin identifying.
        assertFalse(fingerPrint.initialize(context));
        try {
            fingerPrint.startIdentify(new RecordingListener());
            fail("expected SpassInvalidStateException");
        } catch (SpassInvalidStateException e) {
            assertEquals(SpassInvalidStateException.STATUS_OPERATION_DENIED, e.getType());
        }
    }

    /**
     * Every callback is empty: startIdentify is expected to throw before any of them could run, so
     * the test only needs a listener instance to pass.
     */
    private static final class RecordingListener implements FingerPrint.FingerPrintAuthenticateListener {
        @Override
        public void onFinished(int status) {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onCompleted() {
        }
    }
}
