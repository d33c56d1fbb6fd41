/*
 * Checks at runtime whether this app declares the biometrics manager activity and uses that one
 * check to answer every face and voice query. PackageManager is asked again on each call; nothing
 * is cached.
 */
package unnamed;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.zennelor.nexsign.client.uaf.authenticator.AuthenticatorActivity;

/**
 * Which authenticator types this installation can serve. Face, voice and their combinations run in
 * the biometrics manager's OperationManager screen (the one deleteTemplate also calls), so they are
 * offered only when the app declares it.
 */
final class AuthenticatorSupport {
    /**
     * The fully qualified activity class name, looked up under this app's own package through
     * ComponentName.
     */
    private static final String OPERATION_MANAGER = "com.zennelor.nexsign.client.biometricsmanager.OperationManager";

    private AuthenticatorSupport() {
    }

    static boolean supportsFaceAndVoice() {
        return hasOperationManager();
    }

    static boolean supportsFaceSait() {
        return hasOperationManager();
    }

    /** The types that need the biometrics manager. */
    static boolean isExcludedType(String type) {
        // A plain case-sensitive comparison; null returns false.
        return "face".equals(type) || "voice".equals(type) || "faceandvoice".equals(type) || "facesait".equals(type);
    }

    /** True while the biometrics manager is missing, so its types are left out. */
    static boolean isExclusionActive() {
        return !hasOperationManager();
    }

    private static boolean hasOperationManager() {
        try {
            // AuthenticatorActivity.sApplicationContext must be set before this runs.
            // getActivityInfo throws NameNotFoundException when the manifest does not declare the
            // activity.
            AuthenticatorActivity.sApplicationContext.getPackageManager().getActivityInfo(
                    new ComponentName(AuthenticatorActivity.sApplicationContext, OPERATION_MANAGER), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
