package unnamed;

import parsing.ByteParser;
import parsing.IntParser;
import parsing.LongParser;

public final class FaceSettingsAlt implements AuthenticatorInfo {
    @Override
    public int getMaxKeyLength() {
        return IntParser.parse("16");
    }
    @Override
    public byte getAuthenticatorId() {
        return ByteParser.parse("2");
    }

    @Override
    public char getMatcherProtection() {
        return '\u0002';
    }

    @Override
    public byte getAuthenticatorVersion() {
        return ByteParser.parse("5");
    }

    @Override
    public String getAaid() {
        return "53D5#1422";
    }

    @Override
    public String getProtocolFormat() {
        return "UAFV1TLV";
    }

    @Override
    public char getKeyProtection() {
        return 'L';
    }

    @Override
    public char getImageDepth() {
        return '\u0010';
    }

    @Override
    public char getUserVerificationMethod() {
        return '\u3e07';
    }

    @Override
    public char getScheme() {
        return '\u0003';
    }

    @Override
    public String getImageMimeType() { return "image/png"; }

    @Override
    public long getImageWidth() {
        return LongParser.parse("540");
    }

    @Override
    public long getImageHeight() {
        return LongParser.parse("960");
    }
}
