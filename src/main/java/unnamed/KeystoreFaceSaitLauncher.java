/*
 * Reports the type facesait and builds a new OtpDescriptor on each createInfo call; run is empty.
 */
package unnamed;

/**
 * Face (sait) launcher for keystore storage.
 */
public class KeystoreFaceSaitLauncher extends FaceAuthBase {
    @Override
    public String getType() {
        return "facesait";
    }

    @Override
    public AuthenticatorInfo createInfo() {
        return new OtpDescriptor();
    }

    @Override
    public void run() {
    }
}
