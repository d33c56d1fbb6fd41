/*
 * Supplies constant values for the FaceSettingsBase hooks: a user verification method code, an
 * AAID string, and authenticator id 3 parsed from text.
 */
package unnamed;

import parsing.ByteParser;

public final class OtpDescriptor extends FaceSettingsBase {
    @Override
    public final char getUserVerificationMethod() {
        return (char) 15880;
    }

    @Override
    public final String getAaid() {
        return "53D5#1500";
    }

    @Override
    public final byte getAuthenticatorId() {
        return ByteParser.parse("3");
    }
}
