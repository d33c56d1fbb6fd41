/*
 * Tests the fingerprint handler against Robolectric's fingerprint manager. Setup grants the
 * permission, reports hardware with one enrolled print, starts the handler and idles the looper.
 * The tests then drive success, lockout and cancel. They read the result code, the result intent
 * and the dialog text the handler leaves behind.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.util.Base64;

import com.melvirio.mcare.uemc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthHandlerTest {

    private final byte[] challenge = "challenge-1".getBytes();
    private Activity activity;
    private FingerprintManager fingerprintManager;
    private FingerprintAuthHandler handler;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        fingerprintManager = activity.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager shadow = Shadow.extract(fingerprintManager);
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        handler = new FingerprintAuthHandler(challenge, "verify_for_authenticate");
        handler.start(activity, fingerprintManager, null);
        // Idling runs the posted work that shows the dialog and sets its prompt.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMatchingFingerprintReturnsTheHashedChallengeAsItsId() throws Exception {
        assertEquals(activity.getString(R.string.abd_auth_input_your_fingerprint), handler.fingerprintDialog.messageView.getText().toString());

        ((ShadowFingerprintManager) Shadow.extract(fingerprintManager)).authenticationSucceeds();

        // The expected id is the SHA-256 of the challenge in URL-safe Base64 without line
        // wrapping. Its 32 bytes give 44 characters, including one padding sign.
        String id = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(challenge), Base64.URL_SAFE | Base64.NO_WRAP);
        // Success finishes the activity with result code 1 and puts the id in a one-element list
        // under idList.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(Collections.singletonList(id), shadowOf(activity).getResultIntent().getStringArrayListExtra("idList"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLockoutWaitsThirtySecondsThenListensAgain() {
        // The lockout error is fed straight to the callback. Afterwards the message shows the
        // retry text with 30 seconds, and a nonzero start time is recorded.
        handler.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "too many attempts");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(String.format(activity.getString(R.string.abd_auth_try_again_time), 30),
                handler.fingerprintDialog.messageView.getText().toString());
        assertTrue(handler.lockoutStartTime != 0);

        // After 31 seconds of looper time the delayed retry has run: the start time is back to 0,
        // the prompt returns, and the activity stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertEquals(0, handler.lockoutStartTime);
        assertEquals(activity.getString(R.string.abd_auth_input_your_fingerprint), handler.fingerprintDialog.messageView.getText().toString());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aCancelledReadingEndsWithStatusTwo() {
        // A cancel sets result code 2 and finishes the activity with no looper idling, so both
        // happen during the call itself.
        handler.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "cancelled");

        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
