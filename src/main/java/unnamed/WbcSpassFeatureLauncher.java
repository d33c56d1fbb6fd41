package unnamed;

/**
 * Fingerprint launcher chosen for WBC storage when Samsung Pass has feature 3.
 */
public class WbcSpassFeatureLauncher extends FingerprintAuthLauncher {
}
