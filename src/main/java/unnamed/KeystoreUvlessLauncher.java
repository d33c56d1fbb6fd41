package unnamed;

/**
 * Launcher of the shared-device (no user verification) authenticator for keystore storage: the next step runs at once.
 */
public class KeystoreUvlessLauncher extends OtpLauncher {
}
