/*
 * Starts the authenticator by running the context activity's next step on a new single-thread
 * executor with an empty list. If that step returns false, error code 1 goes back through the same
 * activity. launch returns true once the task is queued, not when the step finishes. createInfo
 * gives a new EmptySettings per call, and run does nothing.
 */
package unnamed;

import android.content.Context;

import com.zennelor.nexsign.client.uaf.authenticator.AuthenticatorActivity;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class AuthenticatorLauncher implements AuthOperation {
    @Override
    public AuthenticatorInfo createInfo() {
        return new EmptySettings();
    }

    @Override
    public boolean launch(Context context, int requestCode, String appId, String id, String userName) {
        AuthenticatorActivity activity = (AuthenticatorActivity) context;
        if (activity == null) {
            return false;
        }
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!activity.executeNextStep(new ArrayList<>())) {
                    activity.sendErrorCode((short) 1, null);
                }
            }
        });
        return true;
    }

    @Override
    public void run() {
    }
}
