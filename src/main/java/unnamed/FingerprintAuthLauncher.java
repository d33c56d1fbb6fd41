/*
 * Maps a request code to an Intent for the connector activity and starts it for a result. Code 101
 * chooses between verifying and enrolling for registration, 102 means authenticate, and any other
 * code launches nothing and returns false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zennelor.nexsign.client.uaf.authenticator.authenticatorcontrol.FidoManagerConnectorActivity;

/**
 * This class launches the Authentication Activity based on the type of Authentication requested by
 * the user
 */
public class FingerprintAuthLauncher implements AuthOperation {

    @Override
    public void run() {

    }

    /**
     * Starts the authentication based on the type of operation (Registration (or)
     * Authentication). It fires intent to verify biometric request.
     *
     * @param context      Caller Activity
     * @param requestCode  Either Registration or Authentication
     * @param applicationId         appId
     * @param idList       key id passed to the activity
     * @param userName     not used by this authenticator
     */
    @Override
    public boolean launch(final Context context, final int requestCode, final String applicationId,
                             final String idList, final String userName) {
        // The context must be an Activity; otherwise this cast throws ClassCastException.
        Activity activity = (Activity) context;
        final Intent intent = new Intent(activity, FidoManagerConnectorActivity.class);
        if (requestCode == 101) {
            // Registration enrolls only when both idList and applicationId are non-empty;
            // otherwise it uses verify_for_register and sends no appId or id extras.
            if (idList == null || idList.isEmpty() || applicationId == null
                    || applicationId.isEmpty()) {
                intent.putExtra("method", "verify_for_register");
            } else {
                intent.putExtra("method", "enroll_for_register");
                intent.putExtra("appId", applicationId);
                intent.putExtra("id", idList);
            }
        } else {
            if (requestCode != 102) {
                return false;
            }
            intent.putExtra("method", "verify_for_authenticate");
            intent.putExtra("appId", applicationId);
            intent.putExtra("id", idList);
        }
        intent.putExtra("type", "android_fingerprint");
        intent.putExtra("vendor", "samsung SDS");
        // The result comes back under request code 1001, and passing zero animations suppresses
        // the transition.
        activity.startActivityForResult(intent, 1001);
        activity.overridePendingTransition(0, 0);
        return true;
    }

    /**
     * Returns the FingerprintMetadata object
     */
    @Override
    public AuthenticatorInfo createInfo() {
        // Returns FingerprintMetadata rather than the AuthenticatorMetadata used by the voice
        // launcher.
        return new FingerprintMetadata();
    }
}
