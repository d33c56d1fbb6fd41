/*
 * Drives the FIDO jobs end to end by posting a job name and JSON parameters through WebScreen,
 * optionally pressing the fingerprint sensor between looks, and parsing the JSON that the page's
 * callback receives. setUp must enable the fingerprint feature, the hardware and one enrolled
 * print before any job runs, because queryBioTypes reports from that state at call time. Tests
 * that need a registration go through register(), which always runs queryBioTypes before
 * registerRequest. The counter gives each post its own callback name, and the random userId keeps
 * one test's registrations apart from another's on the stub server.
 */
package app.fido;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import com.melvirio.mcare.new_framework.model.social.fido.FidoLoginType;
import com.melvirio.mcare.new_framework.model.social.fido.FingerConfig;
import com.melvirio.mcare.uemc.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.net.ServerSocket;
import java.util.UUID;

import constants.AppCardConstants.ExtraKey;
import util.DevicePreferences;

/**
 * The FIDO jobs, called on the main screen's {@code Android} interface: FidoBridge with the devkit
 * stand-in, the stub server's relying party and FIDO server, and Robolectric's fingerprint sensor.
 */
@RunWith(RobolectricTestRunner.class)
public class FidoBridgeTest {

    private WebScreen screen;
    /**
     * The shadow behind the activity's FingerprintManager; tests switch its hardware off or use it
     * to make a pending authentication succeed or fail.
     */
    private ShadowFingerprintManager fingerprints;
    /** A user of its own per test: the stub server keeps registrations for the whole run. */
    private final String userId = "user-" + UUID.randomUUID();
    /**
     * Incremented before use, so the first callback is fidoCallback1; an answer still in the last
     * loaded URL from an earlier call can never match a later call's prefix.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        screen = WebScreen.open();
        // The feature flag lives on the package manager while hardware and enrolment live on the
        // fingerprint shadow; finger's osActivation is expected to be true only with all three
        // set.
        shadowOf(screen.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fingerprints = Shadow.extract(screen.activity.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // One enrolled print is enough for the finger entry to count as active.
        fingerprints.setDefaultFingerprints(1);
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys the activity so the next test's WebScreen.open builds a fresh
        // one.
        screen.close();
    }

    @Test
    public void queryBioTypesListsTheDeviceBiometricsWithTheirState() throws Exception {
        // The trailing arguments are key/value pairs, and a null round means the answer comes
        // without any touch on the sensor.
        JSONObject answer = call("queryBioTypes", null, ExtraKey.FIDO_ID, userId);

        assertEquals("true", answer.getString("success"));
        JSONArray result = answer.getJSONArray("result");
        // Two entries come back even though only fingerprint is set up: finger first, then face
        // with osActivation false.
        assertEquals(2, result.length());
        JSONObject finger = result.getJSONObject(0);
        assertEquals("finger", finger.getString("typeName"));
        // registerYn is false because the userId is new to the stub server in every test.
        assertEquals("false", finger.getString("registerYn"));
        assertEquals("true", finger.getString("osActivation"));
        assertEquals("face", result.getJSONObject(1).getString("typeName"));
        assertEquals("false", result.getJSONObject(1).getString("osActivation"));
    }

    @Test
    public void queryBioTypesWithoutFingerprintHardwareGivesAnEmptyList() throws Exception {
        // Switching the hardware off after setUp is enough, because the job reads the hardware
        // state when it is called; the result is the text of an empty JSON array.
        fingerprints.setIsHardwareDetected(false);

        assertEquals("[]", call("queryBioTypes", null, ExtraKey.FIDO_ID, userId).getString("result"));
    }

    @Test
    public void registerThenListShowsTheFingerprint() throws Exception {
        JSONObject registered = register();
        assertEquals("true", registered.getString("success"));
        assertEquals(userId, registered.getString("fidoId"));

        // fidoRequest lists the registered types for the id, so a single registration gives the
        // one-element list.
        JSONObject listed = call("fidoRequest", null, ExtraKey.FIDO_ID, userId);

        assertEquals("true", listed.getString("success"));
        assertEquals("[finger]", listed.getString("result"));
    }

    @Test
    public void registerWithAnUnrecognizedFingerprintFails() throws Exception {
        // Runs first, as register() does, so the failing registration follows the same path as a
        // successful one.
        call("queryBioTypes", null, ExtraKey.FIDO_ID, userId);

        JSONObject answer = call("registerRequest", this::wrongFinger, ExtraKey.FIDO_TYPE, "finger",
                ExtraKey.FIDO_ID, userId, ExtraKey.FIDO_TARGET, "register");

        assertEquals("false", answer.getString("success"));
        // The expected message is the resource string formatted with the number 255002; matching
        // it exactly ties the test to that resource's wording.
        assertEquals(screen.activity.getString(R.string.fido_error_failed_to_verify, 255002), answer.getString("message"));
    }

    @Test
    public void biometricLoginReturnsTheRegisteredUsersId() throws Exception {
        register();

        // No id is passed: the user found is the one registered on this device by register()
        // above.
        JSONObject answer = call("fidoAuthenticate", this::finger);

        assertEquals("true", answer.getString("success"));
        assertEquals(userId, answer.getString("fidoId"));
    }

    @Test
    public void biometricLoginOfAnUnregisteredUserAsksToRegister() throws Exception {
        // Nothing is registered here, so no finger is pressed and the answer must arrive without
        // one.
        JSONObject answer = call("fidoAuthenticate", null);

        assertEquals("false", answer.getString("success"));
        assertEquals(screen.activity.getString(R.string.biometric_register), answer.getString("message"));
    }

    @Test
    public void deregisterRemovesTheFingerprintFromTheServerAndTheLogin() throws Exception {
        register();

        // Deregistration needs no finger, so the round is null.
        assertEquals("true", call("registerRequest", null, ExtraKey.FIDO_TYPE, "finger",
                ExtraKey.FIDO_ID, userId, ExtraKey.FIDO_TARGET, "deregister").getString("success"));
        assertEquals("[]", call("fidoRequest", null, ExtraKey.FIDO_ID, userId).getString("result"));

        // After deregistration the login is expected to fail with the not-found message formatted
        // with 151009.
        JSONObject login = call("fidoAuthenticate", null);
        assertEquals("false", login.getString("success"));
        assertEquals(screen.activity.getString(R.string.fido_error_not_found_authenticator, 151009), login.getString("message"));
    }

    @Test
    public void registerAndLoginFailWhenTheRelyingPartyCannotBeReached() throws Exception {
        register();
        int closedPort;
        // Binding port 0 lets the OS pick a free port; closing the socket at once leaves the port
        // unbound, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Copies the current FINGER config so the replacement differs only in the relying party
        // URL; later jobs in this test are expected to use the config added here.
        FingerConfig config = (FingerConfig) FidoLoginManager.getConfig(FidoLoginType.FINGER);
        FidoLoginManager.addConfig(FidoLoginType.FINGER, new FingerConfig.Builder()
                .setRpurl("http://127.0.0.1:" + closedPort + "/fido/").setAppId(config.getAppId())
                .setClientId(config.getClientId()).setTenantId(config.getTenantId())
                .setServiceId(config.getServiceId()).build());
        String networkError = screen.activity.getString(R.string.fido_error_network, 151100);

        // The registration made above already exists, so the login reaches the network step and
        // fails there rather than at the not-found check.
        JSONObject login = call("fidoAuthenticate", this::finger);
        assertEquals("false", login.getString("success"));
        assertEquals(networkError, login.getString("message"));

        // No finger is supplied, so the expected network failure must come back before the sensor
        // is ever asked for.
        JSONObject registered = call("registerRequest", null, ExtraKey.FIDO_TYPE, "finger",
                ExtraKey.FIDO_ID, userId, ExtraKey.FIDO_TARGET, "register");
        assertEquals("false", registered.getString("success"));
        assertEquals(networkError, registered.getString("message"));
    }

    // ---- local registration checks -------------------------------------------------------------

    @Test
    public void shadowUserGetAnswersEmptyWhenNoIdIsSaved() throws Exception {
        assertEquals("empty", call("shadowUser", null, ExtraKey.TARGET, "get", ExtraKey.EXTERNAL_ID, userId)
                .getString("success"));
    }

    @Test
    public void shadowUserGetAnswersTrueWhenTheIdIsSaved() throws Exception {
        // Saves the id through DevicePreferences directly, without going through any bridge job.
        DevicePreferences.getInstance(screen.activity).setSavedId(userId);

        assertEquals("true", call("shadowUser", null, ExtraKey.TARGET, "get", ExtraKey.EXTERNAL_ID, userId)
                .getString("success"));
    }

    @Test
    public void shadowUserUnregisterOfTheSavedIdClearsIt() throws Exception {
        DevicePreferences.getInstance(screen.activity).setSavedId(userId);

        assertEquals("true", call("shadowUser", null, ExtraKey.TARGET, "unregister", ExtraKey.EXTERNAL_ID, userId)
                .getString("success"));
        // Once the id is cleared, getSavedId returns the empty string.
        assertEquals("", DevicePreferences.getInstance(screen.activity).getSavedId(userId));
    }

    @Test
    public void shadowUserUnregisterOfAnotherIdIsRefused() throws Exception {
        DevicePreferences.getInstance(screen.activity).setSavedId(userId);

        // An unregister for an id other than the saved one is answered false and leaves the saved
        // id unchanged.
        assertEquals("false", call("shadowUser", null, ExtraKey.TARGET, "unregister", ExtraKey.EXTERNAL_ID, "someone-else")
                .getString("success"));
        assertEquals(userId, DevicePreferences.getInstance(screen.activity).getSavedId(userId));
    }

    @Test
    public void shadowUserWithAnUnknownTargetIsNotSupported() throws Exception {
        assertEquals("notSupported", call("shadowUser", null, ExtraKey.TARGET, "rename", ExtraKey.EXTERNAL_ID, userId)
                .getString("success"));
    }

    @Test
    public void reauthenticationWithoutASavedIdIsNotRegistered() throws Exception {
        // With nothing saved, reauthentication answers notRegistered before it compares ids.
        assertEquals("notRegistered", call("reauthentication", null, ExtraKey.EXTERNAL_ID, userId).getString("success"));
    }

    @Test
    public void reauthenticationOfAnotherUserIsInconsistent() throws Exception {
        DevicePreferences.getInstance(screen.activity).setSavedId("someone-else");

        assertEquals("inconsistency", call("reauthentication", null, ExtraKey.EXTERNAL_ID, userId).getString("success"));
    }

    @Test
    public void fidoLoginWithoutASavedIdIsNotRegistered() throws Exception {
        // Login with target fido takes no external id.
        assertEquals("notRegistered", call("login", null, ExtraKey.TARGET, "fido").getString("success"));
    }

    @Test
    public void authCheckWithoutASavedIdIsNotRegistered() throws Exception {
        assertEquals("notRegistered", call("checkAuthNotRegistered", null, ExtraKey.TARGET, "auth",
                ExtraKey.EXTERNAL_ID, userId).getString("success"));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private JSONObject register() throws Exception {
        // queryBioTypes always runs before registerRequest, just as the page's flow does.
        call("queryBioTypes", null, ExtraKey.FIDO_ID, userId);
        return call("registerRequest", this::finger, ExtraKey.FIDO_TYPE, "finger",
                ExtraKey.FIDO_ID, userId, ExtraKey.FIDO_TARGET, "register");
    }

    /** The user lays the enrolled finger on the sensor once the devkit asks for it. */
    private boolean finger() {
        // authenticationSucceeds throws IllegalStateException while no authentication is pending;
        // returning false then makes WebScreen.answer try again on its next round, and true stops
        // further presses.
        try {
            fingerprints.authenticationSucceeds();
            return true;
        } catch (IllegalStateException notAskedYet) {
            return false;
        }
    }

    /** The user lays another finger on the sensor once the devkit asks for it. */
    private boolean wrongFinger() {
        // Same round logic as finger(), but the pending authentication is made to fail.
        try {
            fingerprints.authenticationFails();
            return true;
        } catch (IllegalStateException notAskedYet) {
            return false;
        }
    }

    /** The page calls the job with these parameters and a callback of its own; returns the answer. */
    private JSONObject call(String name, WebScreen.Round user, Object... keysAndValues) throws Exception {
        String callback = "fidoCallback" + (++calls);
        // The callback name goes in first; the loop below then adds the caller's pairs.
        JSONObject params = new JSONObject().put(ExtraKey.CALLBACK_FN.toString(), callback);
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last key. For example, (FIDO_TYPE, "finger", FIDO_ID, id) adds two entries beside
        // the callback.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i].toString(), keysAndValues[i + 1]);
        }
        screen.post(name, params);
        // Blocks until the page's callback is loaded, running the round between looks.
        return screen.answer(callback, user);
    }
}
