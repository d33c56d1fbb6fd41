/*
 * Reports the type string faceandvoice and returns a new TisrDescriptor on each createInfo call;
 * run does nothing.
 */
package unnamed;

/**
 * Face and voice launcher for keystore storage.
 */
public class KeystoreFaceAndVoiceLauncher extends FaceAuthBase {
    @Override
    public String getType() {
        return "faceandvoice";
    }

    @Override
    public AuthenticatorInfo createInfo() {
        return new TisrDescriptor();
    }

    @Override
    public void run() {
    }
}
