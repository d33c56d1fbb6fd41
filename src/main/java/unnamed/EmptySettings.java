package unnamed;

import parsing.ByteParser;
import parsing.IntParser;
import parsing.LongParser;

public final class EmptySettings implements AuthenticatorInfo {

    @Override
    public int getMaxKeyLength() {
        return IntParser.parse("512");
    }

    @Override
    public byte getAuthenticatorId() {
        return ByteParser.parse("21");
    }

    @Override
    public char getMatcherProtection() {
        return '\u0000';
    }

    @Override
    public byte getAuthenticatorVersion() {
        return ByteParser.parse("5");
    }

    @Override
    public String getAaid() {
        return "53D5#1560";
    }

    @Override
    public String getProtocolFormat() {
        return "UAFV1TLV";
    }

    @Override
    public char getKeyProtection() {
        return 'D';
    }

    @Override
    public char getImageDepth() {
        return '\u0000';
    }

    @Override
    public char getUserVerificationMethod() {
        return '\u3e08';
    }

    @Override
    public char getScheme() {
        return '\u0000';
    }

    @Override
    public String getImageMimeType() {
        return "";
    }

    @Override
    public long getImageWidth() {
        return LongParser.parse("0");
    }

    @Override
    public long getImageHeight() {
        return LongParser.parse("0");
    }
}
