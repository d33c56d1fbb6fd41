/*
 * Supplies a fixed set of authenticator metadata through the AuthenticatorInfo interface, with no
 * fields or state, so every call returns the same value. The long, byte and int getters parse
 * their string literals with the parser helpers on each call rather than storing the numbers.
 */
package unnamed;

import parsing.ByteParser;
import parsing.IntParser;
import parsing.LongParser;

/**
 * Provides the Metadata information of the caller Authenticator
 */
public final class AuthenticatorMetadata implements AuthenticatorInfo {

    /**
     * Provides the protocol (assertion) format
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
     * Provides the image depth
     */
    @Override
    public char getImageDepth() {
        // The char return type carries a plain unsigned 16-bit number here, not a character. The
        // same holds for the other char getters, except getKeyProtection, which returns a letter
        // literal.
        return 0x0010;
    }

    /**
     * Provides the key protection
     */
    @Override
    public char getKeyProtection() {
        return 'L';
    }

    /**
     * Provides the matcher protection
     */
    @Override
    public char getMatcherProtection() {
        return 2;
    }

    /**
     * Provides the user verification method
     */
    @Override
    public char getUserVerificationMethod() {
        return 0x3e08;
    }

    /**
     * Provides the scheme
     */
    @Override
    public char getScheme() {
        return 3;
    }

    /**
     * Provides the image mime type
     */
    @Override
    public String getImageMimeType() {
        return "image/png";
    }

    /**
     * Provides the image height
     */
    @Override
    public long getImageHeight() {
        return LongParser.parse("960");
    }

    /**
     * Provides the image width
     */
    @Override
    public long getImageWidth() {
        return LongParser.parse("540");
    }

    /**
     * Provides the authenticator version
     */
    @Override
    public byte getAuthenticatorVersion() {
        return ByteParser.parse("5");
    }

    /**
     * Provides the authenticator id
     */
    @Override
    public byte getAuthenticatorId() {
        return ByteParser.parse("7");
    }

    /**
     * Provides the maximum key length
     */
    @Override
    public int getMaxKeyLength() {
        return IntParser.parse("8");
    }
}
