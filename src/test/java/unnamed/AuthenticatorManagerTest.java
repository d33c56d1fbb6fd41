/*
 * Checks which authenticators the manager registers from device state and how its launchers start
 * the authenticator screens. Each launch starts an activity for result. Its method, type and id
 * extras are derived from the operation code and the arguments. The first test prepares the
 * application context, the key store storage and fingerprint hardware before getInstance, which
 * then reads that state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;

import org.robolectric.RuntimeEnvironment;

import com.zennelor.nexsign.client.common_secure_lib.SecureStorageManager;
import com.zennelor.nexsign.client.uaf.authenticator.AuthenticatorActivity;
import com.zennelor.nexsign.client.uaf.authenticator.authenticatorcontrol.FidoManagerConnectorActivity;
import com.zennelor.nexsign.client.uaf.authenticator.authenticatorcontrol.pincode.PincodeAuthenticatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorManagerTest {

    @Test
    public void registersTheTypesOfTheStorageAndLaunchesThem() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The static application context is assigned before the storage or the manager is touched.
        AuthenticatorActivity.sApplicationContext = context;
        // Key store storage opened, fingerprint hardware present, no custom list and no biometrics
        // manager for face and voice: fingerprint, pin, otp and the shared-device authenticator.
        SecureStorageManager.newSecureStorage(context, SecureStorageManager.StorageType.KEYSTORE);
        ((ShadowFingerprintManager) Shadow.extract(context.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);

        AuthenticatorManager manager = AuthenticatorManager.getInstance();

        Set<String> aaids = new HashSet<>();
        // infos maps each registered authenticator to its info. Only the AAIDs are compared, as a
        // set, so registration order does not matter.
        for (AuthenticatorInfo info : manager.infos.values()) {
            aaids.add(info.getAaid());
        }
        // The counter and the map must agree: four authenticators with four distinct AAIDs.
        assertEquals(4, manager.authenticatorCount);
        assertEquals(new HashSet<>(java.util.Arrays.asList("53D5#1530", "53D5#1550", "53D5#1560", "53D5#1460")), aaids);
        // Launchers are keyed by an int. In this setup, key 5 holds the key store fingerprint
        // launcher and key 1 holds the PIN launcher.
        assertTrue(manager.launchers.get(5) instanceof KeystoreFingerprintLauncher);
        assertTrue(manager.launchers.get(1) instanceof PinLauncher);
        // No authenticator is current right after registration.
        assertNull(manager.getCurrentAuthenticator());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Operation 101, given both ids and a name, starts the PIN screen for registration. launch
        // returns true when it starts a screen.
        assertTrue(manager.launchers.get(1).launch(activity, 101, "app", "user", "kim"));
        ShadowActivity.IntentForResult pin = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PincodeAuthenticatorActivity.class.getName(), pin.intent.getComponent().getClassName());
        // The request code is a fixed 1001, not the operation code that was passed in.
        assertEquals(1001, pin.requestCode);
        assertEquals("verify_for_register", pin.intent.getStringExtra("method"));

        // Operation 102 with a null name gives verify_for_authenticate. The fingerprint launcher
        // goes through the connector screen with type android_fingerprint, and the argument after
        // "app" becomes the id extra.
        assertTrue(manager.launchers.get(5).launch(activity, 102, "app", "user", null));
        Intent fingerprint = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FidoManagerConnectorActivity.class.getName(), fingerprint.getComponent().getClassName());
        assertEquals("verify_for_authenticate", fingerprint.getStringExtra("method"));
        assertEquals("android_fingerprint", fingerprint.getStringExtra("type"));
        assertEquals("user", fingerprint.getStringExtra("id"));
    }

    @Test
    public void registrationWithoutIdsFallsBackToVerifyAndUnknownOperationsStartNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthOperation face = new WbcFaceLauncher();

        // An empty first id still launches with verify_for_register and type face, but no id extra
        // is added.
        assertTrue(face.launch(activity, 101, "", "user", "kim"));
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("verify_for_register", intent.getStringExtra("method"));
        assertEquals("face", intent.getStringExtra("type"));
        assertNull(intent.getStringExtra("id"));

        // Operation 103 is not handled: launch returns false and no activity is started.
        assertEquals(false, face.launch(activity, 103, "app", "user", "kim"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
