package unnamed;

/**
 * Fingerprint launcher chosen for keystore storage when Samsung Pass serves the fingerprint.
 */
public class KeystoreSpassLauncher extends FingerprintAuthLauncher {
}
