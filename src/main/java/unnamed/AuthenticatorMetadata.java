package unnamed;

import numbers.ByteParser;
import numbers.IntParser;
import numbers.LongParser;

/**
 * Provides the Metadata information of the caller Authenticator
 */
public final class AuthenticatorMetadata implements AuthenticatorInfo2 {

    /**
     * Provides the Authentication Assertion Format
     */
    @Override
    public String getAssertionFormat() {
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
    public char getAttachmentHint() {
        return 0x0010;
    }

    /**
     * Provides the User Verification Symbol
     */
    @Override
    public char getUserVerificationSymbol() {
        return 'L';
    }

    /**
     * provides the Key Protection Code
     */
    @Override
    public char getKeyProtectionCode() {
        return 2;
    }

    /**
     * Provides the Matcher Protected Code
     */
    @Override
    public char getMatcherProtection() {
        return 0x3e08;
    }

    /**
     * Provides the Coder Flag
     */
    @Override
    public char getCoderFlag() {
        return 3;
    }

    /**
     * Provides the Icon Mime Type
     */
    @Override
    public String getIconMimeType() {
        return "image/png";
    }

    /**
     * Provides the Maximum Time Delay
     */
    @Override
    public long getMaxDelayMillis() {
        return LongParser.parse("960");
    }

    /**
     * Provides the Timeout value
     */
    @Override
    public long getTimeoutMillis() {
        return LongParser.parse("540");
    }

    /**
     * Provides the Transaction Limit
     */
    @Override
    public byte getTransactionLimit() {
        return ByteParser.parse("5");
    }

    /**
     * Provides the UAF Protocol Flag
     */
    @Override
    public byte getUafProtocolFlag() {
        return ByteParser.parse("7");
    }

    /**
     * Provides the Flag Count
     */
    @Override
    public int getFlagsCount() {
        return IntParser.parse("8");
    }
}
