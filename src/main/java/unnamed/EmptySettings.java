package unnamed;

import util.ByteParser;
import util.IntParser;
import util.LongParser;

public final class EmptySettings implements AuthenticatorInfo2 {

    @Override
    public int getBufferSize() {
        return IntParser.parse("512");
    }

    @Override
    public byte getTagLength() {
        return ByteParser.parse("21");
    }

    @Override
    public char getFlags() {
        return '\u0000';
    }

    @Override
    public byte getTypeCode() {
        return ByteParser.parse("5");
    }

    @Override
    public String getAaid() {
        return "53D5#1560";
    }

    @Override
    public String getFormatTag() {
        return "UAFV1TLV";
    }

    @Override
    public char getFormatCode() {
        return 'D';
    }

    @Override
    public char getVersionCode() {
        return '\u0000';
    }

    @Override
    public char getMarker() {
        return '\u3e08';
    }

    @Override
    public char getEndCode() {
        return '\u0000';
    }

    @Override
    public String getMimeType() {
        return "";
    }

    @Override
    public long getTimeoutMillis() {
        return LongParser.parse("0");
    }

    @Override
    public long getMaxTimeoutMillis() {
        return LongParser.parse("0");
    }
}
