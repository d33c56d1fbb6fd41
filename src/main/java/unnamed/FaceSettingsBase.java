package unnamed;

import parsing.ByteParser;
import parsing.IntParser;
import parsing.LongParser;

public abstract class FaceSettingsBase implements AuthenticatorInfo {
    @Override
    public int getMaxKeyLength() {
        return IntParser.parse("2");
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
    public char getScheme() {
        return '\u0003';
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
    public String getImageMimeType() { return "image/png"; }
}
