/*
 * Supplies constant values for the FaceSettingsBase hooks: a user verification method code, an
 * AAID string, and authenticator id 4 parsed from text.
 */
package unnamed;

import parsing.ByteParser;

public final class FaceDescriptor extends FaceSettingsBase {
    @Override
    public final char getUserVerificationMethod() {
        return (char) 15879;
    }

    @Override
    public final String getAaid() {
        return "53D5#1410";
    }

    @Override
    public final byte getAuthenticatorId() {
        return ByteParser.parse("4");
    }
}
