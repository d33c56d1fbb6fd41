/*
 * Records in a private preference file that the app has asked for a permission, one key per
 * permission name.
 */
package app.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

/**
 * Remembers which permissions the app has asked for.
 */
public final class PermissionHistory {

    private static final String PREFS = "PERMISSION_HISTORY";

    private PermissionHistory() {
    }

    private static SharedPreferences prefs() {
        return TedPermissionProvider.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void markRequested(String... permissions) {
        SharedPreferences.Editor editor = prefs().edit();
        // Each name is stored as true, and apply writes in the background. A call with no names
        // writes nothing.
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
    }
}
