/*
 * Builds the intent for the face screen from the request code and starts it for a result. Code 101
 * registers, choosing verify or enroll by whether appId and id are both non-empty. Code 102
 * authenticates. Any other code starts nothing and returns false. On every started intent, the
 * subclass's getType value goes into the type extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zennelor.nexsign.client.uaf.authenticator.authenticatorcontrol.FidoManagerConnectorActivity;

/**
 * Shared launcher for face authenticators. Subclasses set only the type extra, because
 * launch is final.
 */
public abstract class FaceAuthBase implements AuthOperation {
    private static final String TAG = FaceAuthBase.class.getSimpleName();

    public abstract String getType();

    @Override
    public final boolean launch(Context context, int requestCode, String appId, String id, String userName) {
        boolean isSuccess = true;
        Activity activity = (Activity) context;
        Intent faceAuthIntent = new Intent(context, FidoManagerConnectorActivity.class);
        switch (requestCode) {
            case 101: {
                // If appId or id is null or empty, only the method extra is sent. Enrolment passes
                // both identifiers but, unlike FaceFidoLauncher, no userName.
                if (id == null || id.isEmpty() || appId == null || appId.isEmpty()) {
                    faceAuthIntent.putExtra("method", "verify_for_register");
                } else {
                    faceAuthIntent.putExtra("method", "enroll_for_register");
                    faceAuthIntent.putExtra("appId", appId);
                    faceAuthIntent.putExtra("id", id);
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
            faceAuthIntent.putExtra("type", this.getType());
            faceAuthIntent.putExtra("vendor", "samsung SDS");
            // The result always comes back under request code 1001, whatever the incoming code.
            // Zero transition animations make the switch immediate.
            activity.startActivityForResult(faceAuthIntent, 1001);
            activity.overridePendingTransition(0, 0);
        }
        return isSuccess;
    }

}
