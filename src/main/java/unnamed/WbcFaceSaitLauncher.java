/*
 * Launcher reporting type "facesait" and a fresh PinDescriptor as its info; its run step does
 * nothing.
 */
package unnamed;

/**
 * Face (sait) launcher for WBC storage.
 */
public class WbcFaceSaitLauncher extends FaceAuthBase {
    @Override
    public String getType() {
        return "facesait";
    }

    @Override
    public AuthenticatorInfo createInfo() {
        return new PinDescriptor();
    }

    @Override
    public void run() {
    }
}
