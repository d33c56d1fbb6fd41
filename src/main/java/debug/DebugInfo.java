/*
 * Builds three text lines on each call to getInfoList: the package name with its version, the
 * maker and model, and the Android release with its API level. Only the version lookup can fail.
 */
package debug;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * What the verification screens show after repeated taps on their title: the app's package and
 * version first, then the device and its Android version.
 */
public class DebugInfo {

    private final Context context;

    public DebugInfo(Context context) {
        this.context = context;
    }

    public List<String> getInfoList() {
        List<String> list = new ArrayList<>();
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, versionName "1.2.0" with versionCode 12 gives "1.2.0 (12)". A null
            // versionName prints as "null".
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the package manager does not know this package name. The first line
            // then reads the package name followed by "unknown".
            version = "unknown";
        }
        list.add(context.getPackageName() + " " + version);
        list.add(Build.MANUFACTURER + " " + Build.MODEL);
        list.add("Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
        return list;
    }
}
