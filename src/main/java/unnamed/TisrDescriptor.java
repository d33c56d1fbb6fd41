/*
 * Supplies constant values for the FaceSettingsBase hooks: a user verification method code, an
 * AAID string, and authenticator id 4 parsed from text.
 */
package unnamed;

import parsing.ByteParser;

public final class TisrDescriptor extends FaceSettingsBase {
    @Override
    public final char getUserVerificationMethod() {
        return (char) 15880;
    }

    @Override
    public final String getAaid() {
        return "53D5#1510";
    }

    @Override
    public final byte getAuthenticatorId() {
        return ByteParser.parse("4");
    }
}
