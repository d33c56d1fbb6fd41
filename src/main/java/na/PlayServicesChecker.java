/*
 * Looks up the Play services package through the package manager, so only its presence and its
 * enabled flag are checked.
 */
package na;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import util.Logger;

/**
 * Whether Google Play services (needed for push) are installed and enabled on the device.
 */
public final class PlayServicesChecker {

    static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private PlayServicesChecker() {
    }

    /** True when Play services are usable; otherwise logs the message and returns false. */
    public static boolean checkPlayServices(Activity activity, String errorMessage) {
        try {
            // Flags 0 asks for no extra data. A missing package throws and, like a disabled one,
            // falls through to the warning.
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(PLAY_SERVICES_PACKAGE, 0);
            if (info.enabled) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Logger.warn(PlayServicesChecker.class, errorMessage);
        return false;
    }
}
