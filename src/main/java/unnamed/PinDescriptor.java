/*
 * Supplies constant values for the FaceSettingsBase hooks: a user verification method code, an
 * AAID string, and authenticator id 3 parsed from text.
 */
package unnamed;

import parsing.ByteParser;

public final class PinDescriptor extends FaceSettingsBase {
    @Override
    public final char getUserVerificationMethod() {
        return (char) 15879;
    }

    @Override
    public final String getAaid() {
        return "53D5#1400";
    }

    @Override
    public final byte getAuthenticatorId() {
        return ByteParser.parse("3");
    }
}
