package unnamed;

import util.ByteParser;
import util.IntParser;
import util.LongParser;

public final class FaceSettings implements AuthenticatorInfo2 {
    @Override
    public int getBufferSize() {
        String s = "512";
        return IntParser.parse(s);
    }

    @Override
    public byte getTagLength() {
        String s = "24";
        return ByteParser.parse(s);
    }

    @Override
    public char getFlags() {
        return '\u0002';
    }

    @Override
    public byte getTypeCode() {
        String s = "5";
        return ByteParser.parse(s);
    }

    @Override
    public String getAaid() {
        return "53D5#1461";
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
