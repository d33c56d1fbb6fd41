/*
 * Launcher reporting type "faceandvoice" and a fresh FaceDescriptor as its info; its run step does
 * nothing.
 */
package unnamed;

/**
 * Face and voice launcher for WBC storage.
 */
public class WbcFaceAndVoiceLauncher extends FaceAuthBase {
    @Override
    public String getType() {
        return "faceandvoice";
    }

    @Override
    public AuthenticatorInfo createInfo() {
        return new FaceDescriptor();
    }

    @Override
    public void run() {
    }
}
