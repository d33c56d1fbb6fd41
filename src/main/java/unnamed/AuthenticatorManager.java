/*
 * Holds the set of authenticators the device offers, keyed by authenticator id, as a single shared
 * instance reached through getInstance. The constructor reads the optional custom authenticator
 * list and the last initialized FIDO storage type. It then asks AuthenticatorFactory for a
 * launcher for each enabled kind. registerAuthenticator stores each launcher and its
 * AuthenticatorInfo under the same id, and getCurrentAuthenticator looks up the info for
 * currentAuthenticatorId. deleteTemplate is a separate static helper that forwards a delete
 * request to another activity through a URI.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import checks.NullChecks;

import com.zennelor.nexsign.client.common_secure_lib.SecureStorageManager;
import com.zennelor.nexsign.client.uaf.authenticator.AuthenticatorActivity;
import com.zennelor.nexsign.client.uaf.authenticator.util.CustomActivatedAuthenticators;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthenticatorManager {
    public Context context;
    /**
     * Id that getCurrentAuthenticator looks up; it starts at 4 and is public, so callers can
     * change which registered authenticator counts as current.
     */
    public byte currentAuthenticatorId;
    /**
     * Counts successful registrations. A repeated id overwrites both map entries but still
     * increments the count, so it can exceed the map sizes.
     */
    public int authenticatorCount;
    /**
     * The launchers and infos maps share keys: each authenticator id maps to its launcher here and
     * its metadata in infos.
     */
    public final Map<Integer,AuthOperation> launchers;
    public final Map<Integer,AuthenticatorInfo> infos;

    private AuthenticatorManager()
    {
        this.context = null;
        this.currentAuthenticatorId = 4;
        this.authenticatorCount = 0;
        this.launchers = new ConcurrentHashMap<Integer, AuthOperation>();
        this.infos = new ConcurrentHashMap<Integer, AuthenticatorInfo>();
        new AuthenticatorFactory();
        // Null when the asset is missing or unparsable; every "authenticators == null" check below
        // then treats each kind as enabled.
        CustomActivatedAuthenticators authenticators = CustomAuthenticatorConfig.loadCustomAuthenticators();
        if(authenticators == null || authenticators.hasFingerprint()) {
            SecureStorageManager.StorageType storageType = SecureStorageManager.getLastInitedFIDOStorageType(AuthenticatorActivity.sApplicationContext);
            if(storageType != null) {
                // Platform fingerprint hardware takes priority, and the Spass path is tried only
                // when none is detected, so at most one fingerprint launcher is registered.
                if(AuthenticatorFactory.isFingerprintHardwareDetected()) {
                    this.registerAuthenticator(AuthenticatorFactory.createAuthenticator(storageType, "android"));
                }
                else if(AuthenticatorFactory.isSpassAvailable() && (AuthenticatorFactory.spass != null || AuthenticatorFactory.initSpass()) && AuthenticatorFactory.spass.isFeatureEnabled(0)) {
                    this.registerAuthenticator(AuthenticatorFactory.createAuthenticator(storageType, "spass"));
                }
            }
        }

        // The storage type is read again for the remaining kinds, which are registered whether or
        // not the fingerprint block ran.
        SecureStorageManager.StorageType storageType = SecureStorageManager.getLastInitedFIDOStorageType(AuthenticatorActivity.sApplicationContext);
        if(storageType != null) {
            // Face, voice and combined face-and-voice are offered only when AuthenticatorSupport
            // reports support for them.
            if(AuthenticatorSupport.supportsFaceAndVoice()) {
                if(authenticators == null || authenticators.hasFace()) {
                    this.registerAuthenticator(AuthenticatorFactory.createBiometricAuthenticator(storageType, "face"));
                }

                if(authenticators == null || authenticators.hasVoice()) {
                    this.registerAuthenticator(AuthenticatorFactory.createBiometricAuthenticator(storageType, "voice"));
                }

                if(authenticators == null || authenticators.hasFaceAndVoice()) {
                    this.registerAuthenticator(AuthenticatorFactory.createBiometricAuthenticator(storageType, "faceandvoice"));
                }
            }

            if(AuthenticatorSupport.supportsFaceSait() && (authenticators == null || authenticators.hasFacesait())) {
                this.registerAuthenticator(AuthenticatorFactory.createBiometricAuthenticator(storageType, "facesait"));
            }

            if(authenticators == null || authenticators.hasPin()) {
                this.registerAuthenticator(AuthenticatorFactory.createBiometricAuthenticator(storageType, "pin"));
            }

            if(authenticators == null || authenticators.hasOtp()) {
                this.registerAuthenticator(AuthenticatorFactory.createBiometricAuthenticator(storageType, "otp"));
            }

            // The shared-device flag controls the "uvless" kind.
            if(authenticators == null || authenticators.hasSharedDevice()) {
                this.registerAuthenticator(AuthenticatorFactory.createBiometricAuthenticator(storageType, "uvless"));
            }
        }
    }

    /**
     * Returns null when nothing is registered under currentAuthenticatorId.
     */
    public final AuthenticatorInfo getCurrentAuthenticator() {
        return this.infos.get(Integer.valueOf(this.currentAuthenticatorId));
    }

    /**
     * The Holder class is initialized on the first call, so the manager and its registrations are
     * built once, lazily.
     */
    public static AuthenticatorManager getInstance() {
        return AuthenticatorManager.Holder.instance;
    }

    /**
     * Null launchers from the factory are ignored, so an unavailable kind leaves no entry.
     * Otherwise createInfo is called once, and that info's id keys both maps; a later launcher
     * with the same id replaces the earlier pair.
     */
    private void registerAuthenticator(AuthOperation authOperation) {
        if(authOperation == null) {
            return;
        }

        NullChecks.checkNotNull(authOperation, "paramAuthenticator is NULL");
        AuthenticatorInfo info = authOperation.createInfo();
        NullChecks.checkNotNull(info, "paramAuthenticator is NULL");
        // The byte id is widened to int so both maps use the same Integer key; a negative byte
        // stays negative.
        this.infos.put((int) info.getAuthenticatorId(), info);
        int id = info.getAuthenticatorId();
        this.launchers.put(id, authOperation);
        ++this.authenticatorCount;
    }

    public static boolean deleteTemplate(final Context context, final String type, final String appId, final String id) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, "com.zennelor.nexsign.client.biometricsmanager.OperationManager"));
        intent.setData(Uri.parse("fido://fidomanagerlib?method=delete_template&type=" + type + "&appId=" + appId + "&id=" + id));
        try {
            context.startActivity(intent);
        }
        catch(SecurityException | ActivityNotFoundException e) {
            e.toString();
        }
        return true;
    }

    static final class Holder {
        public static final AuthenticatorManager instance = new AuthenticatorManager();
    }
}
