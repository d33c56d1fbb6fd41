/*
 * WBC "pin" launcher: it starts PincodeAuthenticatorActivity for result with request code 1001.
 * The extras carry the calling app id, the user id, a method chosen from the operation code, the
 * "pincode" type, and a vendor label. createInfo reports PinAuthenticatorInfo.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zennelor.nexsign.client.uaf.authenticator.authenticatorcontrol.pincode.PincodeAuthenticatorActivity;

public class PinAuthenticatorLauncher implements AuthOperation {
    @Override
    public final AuthenticatorInfo createInfo() {
        return new PinAuthenticatorInfo();
    }

    @Override
    public final boolean launch(Context context, int operation, String appId, String userId, String userName) {
        Activity activity = (Activity) context;
        Intent intent = new Intent(context, PincodeAuthenticatorActivity.class);
        intent.putExtra("callingAppId", appId);
        intent.putExtra("Id", userId);
        // Operation 101 asks for verification before register and 102 for verification before
        // authenticate. Any other value returns false before the activity is started.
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
        // Passing 0 for both animations switches off the transition when the pincode screen opens.
        activity.overridePendingTransition(0, 0);
        return true;
    }

    @Override
    public void run() {
    }
}
