/*
 * OTP launcher that shows no screen: launch hands the work to a new single-thread executor. That
 * executor asks the activity to execute its next step with an empty list and sends error code 1 if
 * the step fails. The run method does nothing.
 */
package unnamed;

import android.content.Context;

import com.zennelor.nexsign.client.uaf.authenticator.AuthenticatorActivity;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class OtpLauncher implements AuthOperation {
    @Override
    public final AuthenticatorInfo createInfo() {
        return new OtpInfo();
    }

    @Override
    public final boolean launch(Context context, int operation, String appId, String userId, String userName) {
        // The context must be an AuthenticatorActivity; only a null context returns false.
        final AuthenticatorActivity authenticatorActivity = (AuthenticatorActivity) context;
        if (authenticatorActivity == null) {
            return false;
        }
        // launch returns true at once; the real outcome reaches the activity later from the
        // background thread. operation, appId, userId and userName are not used.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                if (!authenticatorActivity.executeNextStep(new ArrayList())) {
                    authenticatorActivity.sendErrorCode((short) 1, null);
                }
            }
        });
        return true;
    }

    @Override
    public void run() {
    }
}
