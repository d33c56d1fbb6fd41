package unnamed;

/**
 * OTP launcher for keystore storage: the next step runs at once.
 */
public class KeystoreOtpLauncher extends AuthenticatorLauncher {
}
