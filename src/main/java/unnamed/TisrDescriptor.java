package unnamed;

import parsing.ByteParser;

/**
 * Stateless set of fixed constants; type byte matches FaceDescriptor, flags match OtpDescriptor.
 */
public final class TisrDescriptor extends FaceSettingsBase {
    @Override
    public final char getFlags() {
        return (char) 15880;
    }

    @Override
    public final String getAaidSuffix() {
        return "53D5#1510";
    }

    @Override
    public final byte getAuthenticatorType() {
        return ByteParser.parse("4");
    }
}
