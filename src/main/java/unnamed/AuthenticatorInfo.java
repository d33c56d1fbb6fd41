/*
 * The read-only metadata contract for one authenticator type. FingerprintMetadata and
 * PinAuthenticatorInfo implement it with constant values that stay the same on every call.
 */
package unnamed;

/**
 * The fixed metadata one authenticator type reports.
 */
public interface AuthenticatorInfo {
    String getAaid();

    /** The key under which AuthenticatorManager keeps this info and its launcher. */
    byte getAuthenticatorId();

    byte getAuthenticatorVersion();

    String getProtocolFormat();

    char getUserVerificationMethod();

    char getKeyProtection();

    char getMatcherProtection();

    int getMaxKeyLength();

    String getImageMimeType();

    char getScheme();

    long getImageWidth();

    long getImageHeight();

    char getImageDepth();
}
