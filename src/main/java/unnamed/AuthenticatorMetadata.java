package unnamed;

import parsing.ByteParser;
import parsing.IntParser;
import parsing.LongParser;

/**
 * Provides the Metadata information of the caller Authenticator
 */
public final class AuthenticatorMetadata implements AuthenticatorInfo2 {

    /**
     * Provides the Authentication Assertion Format
     */
    @Override
    public String getProtocolFormat() {
        return "UAFV1TLV";
    }

    /**
     * Provides the AAID
     */
    @Override
    public String getAaid() {
        return "53D5#1531";
    }

    /**
     * Provides the Attachment Hints
     */
    @Override
    public char getImageDepth() {
        return 0x0010;
    }

    /**
     * Provides the User Verification Symbol
     */
    @Override
    public char getKeyProtection() {
        return 'L';
    }

    /**
     * provides the Key Protection Code
     */
    @Override
    public char getMatcherProtection() {
        return 2;
    }

    /**
     * Provides the Matcher Protected Code
     */
    @Override
    public char getUserVerificationMethod() {
        return 0x3e08;
    }

    /**
     * Provides the Coder Flag
     */
    @Override
    public char getScheme() {
        return 3;
    }

    /**
     * Provides the Icon Mime Type
     */
    @Override
    public String getImageMimeType() {
        return "image/png";
    }

    /**
     * Provides the Maximum Time Delay
     */
    @Override
    public long getImageHeight() {
        return LongParser.parse("960");
    }

    /**
     * Provides the Timeout value
     */
    @Override
    public long getImageWidth() {
        return LongParser.parse("540");
    }

    /**
     * Provides the Transaction Limit
     */
    @Override
    public byte getAuthenticatorVersion() {
        return ByteParser.parse("5");
    }

    /**
     * Provides the UAF Protocol Flag
     */
    @Override
    public byte getAuthenticatorId() {
        return ByteParser.parse("7");
    }

    /**
     * Provides the Flag Count
     */
    @Override
    public int getMaxKeyLength() {
        return IntParser.parse("8");
    }
}
