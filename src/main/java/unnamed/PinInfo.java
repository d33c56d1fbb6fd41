/*
 * Metadata that PinLauncher.createInfo returns, exposed as AuthenticatorInfo. The values are
 * constants: id 1, version 5, the UAFV1TLV protocol format, fixed verification, key protection and
 * matcher codes, scheme 3, and a maximum key length of 4. The image description is PNG at 540 by
 * 960 with depth 16. Numeric values are parsed from string literals on every call.
 */
package unnamed;

import parsing.ByteParser;
import parsing.IntParser;
import parsing.LongParser;

public final class PinInfo implements AuthenticatorInfo {
    @Override
    public final String getAaid() {
        return "53D5#1550";
    }

    @Override
    public final byte getAuthenticatorId() {
        // AuthenticatorManager keys the KEYSTORE pin launcher and this info under this id.
        return ByteParser.parse("1");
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
        return (char) 15880;
    }

    @Override
    public final char getKeyProtection() {
        return 'L';
    }

    @Override
    public final char getMatcherProtection() {
        return (char) 2;
    }

    @Override
    public final int getMaxKeyLength() {
        return IntParser.parse("4");
    }

    @Override
    public final String getImageMimeType() {
        return "image/png";
    }

    @Override
    public final char getScheme() {
        return (char) 3;
    }

    @Override
    public final long getImageWidth() {
        return LongParser.parse("540");
    }

    @Override
    public final long getImageHeight() {
        return LongParser.parse("960");
    }

    @Override
    public final char getImageDepth() {
        return (char) 16;
    }
}
