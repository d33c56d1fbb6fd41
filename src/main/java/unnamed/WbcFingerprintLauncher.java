package unnamed;

/**
 * Platform fingerprint launcher chosen for WBC storage.
 */
public class WbcFingerprintLauncher extends FingerprintAuthLauncher {
}
