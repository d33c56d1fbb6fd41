/*
 * Reports the PIN authenticator's metadata as constants, so any instance gives identical answers
 * and holds no fields. Byte, int and long values go through the parsing helpers from string
 * literals. The char-typed codes are numbers cast to char.
 */
package unnamed;

import parsing.ByteParser;
import parsing.IntParser;
import parsing.LongParser;

/**
 * Fixed metadata for the PIN authenticator that PinAuthenticatorLauncher reports (WBC storage);
 * it differs from PinInfo (keystore) only in its AAID.
 */
public final class PinAuthenticatorInfo implements AuthenticatorInfo {
    @Override
    public String getAaid() {
        return "53D5#1450";
    }

    @Override
    public byte getAuthenticatorId() {
        // The id here is 1, against 5 in FingerprintMetadata, so the two types are kept under
        // different keys.
        return ByteParser.parse("1");
    }

    @Override
    public byte getAuthenticatorVersion() {
        return ByteParser.parse("5");
    }

    @Override
    public String getProtocolFormat() {
        return "UAFV1TLV";
    }

    @Override
    public char getUserVerificationMethod() {
        return (char) 15880;
    }

    @Override
    public char getKeyProtection() {
        return 'L';
    }

    @Override
    public char getMatcherProtection() {
        return (char) 2;
    }

    @Override
    public int getMaxKeyLength() {
        // The max key length here is 4, against 8 in FingerprintMetadata. Together with the AAID,
        // the id and the verification code, it is one of the four values in which the two classes
        // differ.
        return IntParser.parse("4");
    }

    @Override
    public String getImageMimeType() {
        return "image/png";
    }

    @Override
    public char getScheme() {
        return (char) 3;
    }

    @Override
    public long getImageWidth() {
        return LongParser.parse("540");
    }

    @Override
    public long getImageHeight() {
        return LongParser.parse("960");
    }

    @Override
    public char getImageDepth() {
        return (char) 16;
    }
}
