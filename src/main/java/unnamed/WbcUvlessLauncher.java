package unnamed;

/**
 * Launcher of the shared-device (no user verification) authenticator for WBC storage: the next step runs at once.
 */
public class WbcUvlessLauncher extends OtpLauncher {
}
