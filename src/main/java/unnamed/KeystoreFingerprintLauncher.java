package unnamed;

/**
 * Platform fingerprint launcher chosen for keystore storage.
 */
public class KeystoreFingerprintLauncher extends FingerprintAuthLauncher {
}
