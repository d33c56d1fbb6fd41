/*
 * Metadata that OtpLauncher.createInfo returns, exposed as AuthenticatorInfo. The values are
 * constants: id 23, version 5, the UAFV1TLV protocol format, fixed verification, key protection
 * and matcher codes, and a 512 maximum key length. The image fields are an empty MIME type with
 * zero width, height and depth. Numeric values are parsed from string literals on every call but
 * never change.
 */
package unnamed;

import parsing.ByteParser;
import parsing.IntParser;
import parsing.LongParser;

public final class OtpInfo implements AuthenticatorInfo {
    @Override
    public final String getAaid() {
        return "53D5#1460";
    }

    @Override
    public final byte getAuthenticatorId() {
        // This id is the key under which AuthenticatorManager stores both the OTP launcher and
        // this info.
        return ByteParser.parse("23");
    }

    @Override
    public final byte getAuthenticatorVersion() {
        return ByteParser.parse("5");
    }

    @Override
    public final String getProtocolFormat() {
        return "UAFV1TLV";
    }

    @Override
    public final char getUserVerificationMethod() {
        return (char) 15879;
    }

    @Override
    public final char getKeyProtection() {
        return 'D';
    }

    @Override
    public final char getMatcherProtection() {
        return (char) 0;
    }

    @Override
    public final int getMaxKeyLength() {
        return IntParser.parse("512");
    }

    @Override
    public final String getImageMimeType() {
        return "";
    }

    @Override
    public final char getScheme() {
        return (char) 0;
    }

    @Override
    public final long getImageWidth() {
        return LongParser.parse("0");
    }

    @Override
    public final long getImageHeight() {
        return LongParser.parse("0");
    }

    @Override
    public final char getImageDepth() {
        return (char) 0;
    }
}
