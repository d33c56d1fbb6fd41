package unnamed;

/**
 * Fingerprint launcher chosen for keystore storage when Samsung Pass has feature 3.
 */
public class KeystoreSpassFeatureLauncher extends FingerprintAuthLauncher {
}
