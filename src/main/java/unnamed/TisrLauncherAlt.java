/*
 * WBC "tisr" launcher: it builds the same FidoManagerConnectorActivity request as TisrLauncher,
 * with request code 1001, the tisr type, a vendor label, and a method picked from the operation.
 * createInfo reports TisrInfoAlt instead. Register calls enroll only when both ids are present;
 * authenticate always passes them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zennelor.nexsign.client.uaf.authenticator.authenticatorcontrol.FidoManagerConnectorActivity;

public class TisrLauncherAlt implements AuthOperation {
    @Override
    public final AuthenticatorInfo createInfo() {
        return new TisrInfoAlt();
    }

    @Override
    public final boolean launch(Context context, int operation, String appId, String userId, String userName) {
        Activity activity = (Activity) context;
        Intent intent = new Intent(context, FidoManagerConnectorActivity.class);
        // For operation 101, a null or empty userId or appId falls back to verify_for_register
        // without ids. When both are non-empty, the request enrolls and also passes userName.
        if (operation == 101) {
            if (userId == null || userId.isEmpty() || appId == null || appId.isEmpty()) {
                intent.putExtra("method", "verify_for_register");
            } else {
                intent.putExtra("method", "enroll_for_register");
                intent.putExtra("appId", appId);
                intent.putExtra("id", userId);
                intent.putExtra("userName", userName);
            }
        } else {
            // Codes other than 101 and 102 return false, so no activity is launched.
            if (operation != 102) {
                return false;
            }
            intent.putExtra("method", "verify_for_authenticate");
            intent.putExtra("appId", appId);
            intent.putExtra("id", userId);
        }
        intent.putExtra("type", "tisr");
        intent.putExtra("vendor", "sensory");
        activity.startActivityForResult(intent, 1001);
        // Zero animation resources remove the transition to the connector screen.
        activity.overridePendingTransition(0, 0);
        return true;
    }

    @Override
    public void run() {
    }
}
