/*
 * Builds the AuthOperation launcher that matches a secure-storage type (WBC or KEYSTORE) and an
 * authenticator kind string, and returns null whenever the pair is unknown or the device cannot
 * host it. Fingerprint launchers come from createAuthenticator, which hands "spass" requests to
 * createSpassAuthenticator. That path lazily initializes the shared static Spass instance through
 * initSpass, then picks a feature or plain variant. All other kinds come from
 * createBiometricAuthenticator. initSpass and isFingerprintHardwareDetected read the static
 * application context held by AuthenticatorActivity, so it must be set before they run.
 */
package unnamed;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.zennelor.nexsign.client.common_secure_lib.SecureStorageManager;
import com.zennelor.nexsign.client.uaf.authenticator.AuthenticatorActivity;

public class AuthenticatorFactory {
    /**
     * Shared Spass instance, null until initSpass first runs. It is assigned before initialize is
     * attempted, so it stays non-null even after a failed initialization, and later calls to
     * createSpassAuthenticator then skip initSpass.
     */
    static Spass spass;

    /**
     * Maps a storage type and kind to a fingerprint launcher: "android" gives the
     * platform-fingerprint launcher for that storage and "spass" the Spass one. A null storage
     * type, a storage type other than WBC or KEYSTORE, or any other kind gives null. For WBC or
     * KEYSTORE, type must be non-null because equals is called on it. Example: (KEYSTORE, "spass")
     * goes to createSpassAuthenticator("keystore").
     */
    static AuthOperation createAuthenticator(SecureStorageManager.StorageType storageType, String type) {
        if (storageType == null) {
            return null;
        }
        // Everything that is not WBC is handled inside this block, where only KEYSTORE goes on;
        // WBC drops through to the checks below.
        if (storageType != SecureStorageManager.StorageType.WBC) {
            if (storageType != SecureStorageManager.StorageType.KEYSTORE) {
                return null;
            }
            if (type.equals("android")) {
                return new KeystoreFingerprintLauncher();
            }
            if (type.equals("spass")) {
                return createSpassAuthenticator("keystore");
            }
            return null;
        }
        if (type.equals("android")) {
            return new WbcFingerprintLauncher();
        }
        if (type.equals("spass")) {
            return createSpassAuthenticator("WBC");
        }
        return null;
    }

    /**
     * Chooses among four Spass launchers: when isFeatureEnabled(3) is true it builds the feature
     * variant, otherwise the plain one. storage must be exactly "WBC" or "keystore"
     * (case-sensitive) or null is returned. Null is also returned when initialization fails or
     * when the Spass call throws IllegalArgumentException or IllegalStateException.
     */
    private static AuthOperation createSpassAuthenticator(String storage) {
        // Only a null instance triggers initialization; an existing instance is reused as it is.
        if (spass == null && !initSpass()) {
            return null;
        }
        try {
            if (spass.isFeatureEnabled(3)) {
                if (storage.equals("WBC")) {
                    return new WbcSpassFeatureLauncher();
                }
                if (storage.equals("keystore")) {
                    return new KeystoreSpassFeatureLauncher();
                }
                return null;
            }
            if (storage.equals("WBC")) {
                return new WbcSpassLauncher();
            }
            if (storage.equals("keystore")) {
                return new KeystoreSpassLauncher();
            }
            return null;
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Maps a storage type and a kind ("uvless", "otp", "pin", "face", "tisr", "voice", "facesait",
     * "faceandvoice") to a launcher class specific to that storage. Null is returned in these
     * cases: the kind is excluded while exclusion is active, storageType is null or is neither WBC
     * nor KEYSTORE, KEYSTORE is asked for below API 23, or the kind is unknown. Example:
     * (KEYSTORE, "pin") on API 23+ yields PinLauncher, while (WBC, "pin") yields
     * PinAuthenticatorLauncher.
     */
    static AuthOperation createBiometricAuthenticator(SecureStorageManager.StorageType storageType, String type) {
        AuthOperation authOperation;
        // Exclusion is checked first, so an excluded kind returns null even before the storage
        // type is looked at.
        if (AuthenticatorSupport.isExcludedType(type) && AuthenticatorSupport.isExclusionActive()) {
            return null;
        }
        if (storageType == null) {
            return null;
        }
        if (storageType == SecureStorageManager.StorageType.WBC) {
            switch (type) {
                case "uvless":
                    authOperation = new WbcUvlessLauncher();
                    break;
                case "otp":
                    authOperation = new OtpLauncher();
                    break;
                case "pin":
                    authOperation = new PinAuthenticatorLauncher();
                    break;
                case "face":
                    authOperation = new WbcFaceLauncher();
                    break;
                case "tisr":
                    authOperation = new TisrLauncherAlt();
                    break;
                case "voice":
                    authOperation = new WbcVoiceLauncher();
                    break;
                case "facesait":
                    authOperation = new WbcFaceSaitLauncher();
                    break;
                case "faceandvoice":
                    authOperation = new WbcFaceAndVoiceLauncher();
                    break;
                default:
                    authOperation = null;
                    break;
            }
        } else if (storageType == SecureStorageManager.StorageType.KEYSTORE) {
            // KEYSTORE launchers need API level 23 or higher; lower levels get null even for known
            // kinds.
            if (Build.VERSION.SDK_INT < 23) {
                return null;
            }
            switch (type) {
                case "uvless":
                    authOperation = new KeystoreUvlessLauncher();
                    break;
                case "otp":
                    authOperation = new KeystoreOtpLauncher();
                    break;
                case "pin":
                    authOperation = new PinLauncher();
                    break;
                case "face":
                    authOperation = new KeystoreFaceLauncher();
                    break;
                case "tisr":
                    authOperation = new TisrLauncher();
                    break;
                case "voice":
                    authOperation = new KeystoreVoiceLauncher();
                    break;
                case "facesait":
                    authOperation = new KeystoreFaceSaitLauncher();
                    break;
                case "faceandvoice":
                    authOperation = new KeystoreFaceAndVoiceLauncher();
                    break;
                default:
                    authOperation = null;
                    break;
            }
        } else {
            return null;
        }
        if (authOperation != null) {
            return authOperation;
        }
        return null;
    }

    /**
     * Creates a fresh Spass instance and stores it in the shared field, then initializes it with
     * the application context. It returns false if the SDK throws SsdkUnsupportedException and
     * true otherwise. Each call replaces the shared instance.
     */
    static boolean initSpass() {
        Spass newSpass = new Spass();
        spass = newSpass;
        try {
            newSpass.initialize(AuthenticatorActivity.sApplicationContext);
            return true;
        } catch (SsdkUnsupportedException e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * Returns true when the read of the DEVICE_FINGERPRINT constant completes, and false only if
     * ClassNotFoundException is caught.
     */
    static boolean isSpassAvailable() {
        try {
            // Lets the ClassNotFoundException handler compile
            if (false) {
                throw (ClassNotFoundException) null;
            }
            int deviceFingerprint = Spass.DEVICE_FINGERPRINT;
            return true;
        } catch (ClassNotFoundException e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * Returns true only when all of these hold: API level is 23 or higher, the "fingerprint"
     * system service exists, and it reports hardware present. A missing service or a
     * SecurityException from the check yields false.
     */
    public static boolean isFingerprintHardwareDetected() {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        FingerprintManager fingerprintManager = (FingerprintManager) AuthenticatorActivity.sApplicationContext.getSystemService("fingerprint");
        if (fingerprintManager == null) {
            return false;
        }
        try {
            return fingerprintManager.isHardwareDetected();
        } catch (SecurityException e) {
            e.getMessage();
            return false;
        }
    }
}
