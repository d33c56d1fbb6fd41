/*
 * Pairs an authenticator's metadata with a launch call that starts its screen; because it extends
 * Runnable, it also exposes run().
 */
package unnamed;

import android.content.Context;

/**
 * One authenticator type as AuthenticatorManager registers it: its fixed info, and the start of
 * its screen for operation 101 (register) or 102 (authenticate).
 */
public interface AuthOperation extends Runnable {
    AuthenticatorInfo createInfo();

    boolean launch(Context context, int operation, String appId, String userId, String userName);
}
