package unnamed;

import util.ByteParser;
import util.IntParser;
import util.LongParser;

public final class FaceSettingsAlt implements AuthenticatorInfo2 {
    @Override
    public int getBufferSize() {
        return IntParser.parse("16");
    }
    @Override
    public byte getTagLength() {
        return ByteParser.parse("2");
    }

    @Override
    public char getFlags() {
        return '\u0002';
    }

    @Override
    public byte getTypeCode() {
        return ByteParser.parse("5");
    }

    @Override
    public String getAaid() {
        return "53D5#1422";
    }

    @Override
    public String getFormatTag() {
        return "UAFV1TLV";
    }

    @Override
    public char getFormatCode() {
        return 'L';
    }

    @Override
    public char getVersionCode() {
        return '\u0010';
    }

    @Override
    public char getMarker() {
        return '\u3e07';
    }

    @Override
    public char getEndCode() {
        return '\u0003';
    }

    @Override
    public String getMimeType() { return "image/png"; }

    @Override
    public long getTimeoutMillis() {
        return LongParser.parse("540");
    }

    @Override
    public long getMaxTimeoutMillis() {
        return LongParser.parse("960");
    }
}
