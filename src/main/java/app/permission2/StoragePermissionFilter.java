/*
 * Removes the legacy external-storage read and write permissions from the given list on Android 10
 * (Q) and later, changing the list passed in and returning that same list.
 */
package app.permission2;

import android.Manifest;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class StoragePermissionFilter {
    public List<String> filterLegacyStoragePermissions(ArrayList<String> permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return permissions;
    }

}
