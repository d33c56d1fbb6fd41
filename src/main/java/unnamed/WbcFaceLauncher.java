/*
 * Launcher reporting type "face" and a fresh FaceSettings as its info; its run step does nothing.
 */
package unnamed;

/**
 * Face launcher for WBC storage.
 */
public class WbcFaceLauncher extends FaceAuthBase {
    @Override
    public String getType() {
        return "face";
    }

    @Override
    public AuthenticatorInfo createInfo() {
        return new FaceSettings();
    }

    @Override
    public void run() {
    }
}
