// Stand-in for the vendor FIDO client's CustomActivatedAuthenticators: the authenticator types an app's custom_authenticator_list.json turns on.
package com.zennelor.nexsign.client.uaf.authenticator.util;

/**
 * Read with Gson from the asset; a type missing from the file is off.
 */
public class CustomActivatedAuthenticators {
    private boolean fingerprint;
    private boolean face;
    private boolean voice;
    private boolean faceandvoice;
    private boolean facesait;
    private boolean pin;
    private boolean otp;
    private boolean sharedDevice;

    public boolean hasFingerprint() {
        return fingerprint;
    }

    public boolean hasFace() {
        return face;
    }

    public boolean hasVoice() {
        return voice;
    }

    public boolean hasFaceAndVoice() {
        return faceandvoice;
    }

    public boolean hasFacesait() {
        return facesait;
    }

    public boolean hasPin() {
        return pin;
    }

    public boolean hasOtp() {
        return otp;
    }

    public boolean hasSharedDevice() {
        return sharedDevice;
    }
}
