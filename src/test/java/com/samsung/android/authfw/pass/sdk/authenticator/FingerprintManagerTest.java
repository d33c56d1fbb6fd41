/*
 * Exercises the FingerprintManager singleton on a Robolectric device that lacks a working
 * fingerprint service. Declaring the system feature makes isSupported true while isEnabled stays
 * false, so startIdentify refuses with IllegalStateException. Without a Samsung manager,
 * authenticate starts nothing, and cancelIdentify reports a single operation-denied error to the
 * listener. RecordingListener turns each callback into text so the count and order of events can
 * be asserted.
 */
package com.samsung.android.authfw.pass.sdk.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FingerprintManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void identifyIsRefusedWhenPassServiceIsMissingEvenWithTheFeature() {
        // The feature flag is enough for isSupported. isEnabled still needs the service itself,
        // which this environment does not provide.
        shadowOf(context.getPackageManager()).setSystemFeature("com.sec.feature.fingerprint_manager_service", true);
        FingerprintManager manager = FingerprintManager.getInstance(context);

        assertTrue(manager.isSupported());
        assertFalse(manager.isEnabled());
        try {
            manager.startIdentify(null, new RecordingListener());
            throw new AssertionError("expected IllegalStateException");
        } catch (IllegalStateException e) {
            // The refusal is identified by its exact message text, so changing that message breaks
            // this test.
            assertEquals("Not support fingerprint authentication", e.getMessage());
        }
    }

    @Test
    public void authenticateWithoutSamsungManagerStartsNothingAndCancelReportsDenied() {
        FingerprintManager manager = FingerprintManager.getInstance(context);
        RecordingListener listener = new RecordingListener();

        manager.authenticate(0, listener);
        // An empty event list proves that authenticate neither reported an error nor started
        // anything when no manager is available.
        assertTrue(listener.events.isEmpty());

        // cancelIdentify returns true, yet it delivers exactly one error event, carrying
        // STATUS_OPERATION_DENIED, to the listener passed to authenticate.
        assertTrue(manager.cancelIdentify());
        assertEquals(1, listener.events.size());
        assertEquals("error " + FingerprintManager.STATUS_OPERATION_DENIED, listener.events.get(0));
    }

    private static final class RecordingListener implements FingerprintManager.FingerprintAuthenticateListener {
        /**
         * Callbacks are appended in arrival order as text: the callback kind, followed by its id
         * where the callback has one.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            events.add("error " + errMsgId);
        }

        @Override
        public void onAuthenticationFailed() {
            events.add("failed");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            events.add("help " + helpMsgId);
        }

        @Override
        public void onAuthenticationSucceeded() {
            events.add("succeeded");
        }
    }
}
