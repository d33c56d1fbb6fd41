/*
 * KEYSTORE "pin" launcher: it opens PincodeAuthenticatorActivity for result with request code
 * 1001. It passes the calling app id, the user id, the pincode type and a vendor label, plus a
 * method derived from the operation code. createInfo reports PinInfo.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zennelor.nexsign.client.uaf.authenticator.authenticatorcontrol.pincode.PincodeAuthenticatorActivity;

public class PinLauncher implements AuthOperation {
    @Override
    public final AuthenticatorInfo createInfo() {
        return new PinInfo();
    }

    @Override
    public final boolean launch(Context context, int operation, String appId, String userId, String userName) {
        Activity activity = (Activity) context;
        Intent intent = new Intent(context, PincodeAuthenticatorActivity.class);
        intent.putExtra("callingAppId", appId);
        intent.putExtra("Id", userId);
        // 101 selects verification for registration and 102 for authentication; other codes return
        // false and nothing is started.
        if (operation == 101) {
            intent.putExtra("method", "verify_for_register");
        } else {
            if (operation != 102) {
                return false;
            }
            intent.putExtra("method", "verify_for_authenticate");
        }
        intent.putExtra("type", "pincode");
        intent.putExtra("vendor", "example vendor");
        activity.startActivityForResult(intent, 1001);
        // Zero enter and exit animations make the screen change without a transition.
        activity.overridePendingTransition(0, 0);
        return true;
    }

    @Override
    public void run() {
    }
}
