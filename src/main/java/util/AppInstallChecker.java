/*
 * Checks whether a package is present through PackageManager, and returns DeviceInfo's stored
 * device id as the install key.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether an app is installed, and this install's key.
 */
public final class AppInstallChecker {

    private AppInstallChecker() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // From Android 11, packages the manifest does not declare as visible also throw
            // NameNotFoundException and so count as absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The key of this install: the device id stored for the app. */
    public static String getInstallKey(Context context) {
        return DeviceInfo.getDeviceId(context);
    }
}
