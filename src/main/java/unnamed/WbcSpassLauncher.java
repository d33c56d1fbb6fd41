package unnamed;

/**
 * Fingerprint launcher chosen for WBC storage when Samsung Pass serves the fingerprint.
 */
public class WbcSpassLauncher extends FingerprintAuthLauncher {
}
