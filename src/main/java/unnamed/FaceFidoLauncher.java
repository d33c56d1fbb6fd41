/*
 * Starts the face screen for a result, with extras chosen by request code: 101 registers, 102
 * authenticates, and any other code starts nothing and returns false. The type and vendor extras
 * are fixed here rather than supplied by a subclass. createInfo returns FaceSettingsAlt, and run
 * does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zennelor.nexsign.client.uaf.authenticator.authenticatorcontrol.FidoManagerConnectorActivity;

/**
 * Picks the face screen's launch extras from the request code. It also supplies fresh settings on
 * every createInfo call.
 */
public class FaceFidoLauncher implements AuthOperation {
    @Override
    public AuthenticatorInfo createInfo() {
        return new FaceSettingsAlt();
    }

    @Override
    public boolean launch(Context context, int requestCode, String appId, String id, String userName) {
        boolean isSuccess = true;
        Activity activity = (Activity) context;
        Intent faceAuthIntent = new Intent(context, FidoManagerConnectorActivity.class);
        switch (requestCode) {
            case 101: {
                // Enrolment needs both appId and id to be non-empty. For example, appId "a" with
                // id "" falls back to verify_for_register with no identifiers. Only enrolment also
                // passes userName.
                if (id == null || id.isEmpty() || appId == null || appId.isEmpty()) {
                    faceAuthIntent.putExtra("method", "verify_for_register");
                } else {
                    faceAuthIntent.putExtra("method", "enroll_for_register");
                    faceAuthIntent.putExtra("appId", appId);
                    faceAuthIntent.putExtra("id", id);
                    faceAuthIntent.putExtra("userName", userName);
                }
                break;
            }
            case 102: {
                faceAuthIntent.putExtra("method", "verify_for_authenticate");
                faceAuthIntent.putExtra("appId", appId);
                faceAuthIntent.putExtra("id", id);
                break;

            }
            default:
                isSuccess = false;
        }
        if (isSuccess) {
            faceAuthIntent.putExtra("type", "face");
            faceAuthIntent.putExtra("vendor", "sensory");
            // The started screen reports back under request code 1001, not under the incoming 101
            // or 102, so results must be matched on 1001.
            activity.startActivityForResult(faceAuthIntent, 1001);
            activity.overridePendingTransition(0, 0);
        }
        return isSuccess;
    }

    @Override
    public void run() {
    }
}
