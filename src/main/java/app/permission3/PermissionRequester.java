/*
 * Starts a runtime permission request as soon as an instance is constructed, through one of two
 * paths. The default path takes the configured permission list, drops legacy storage entries, adds
 * extra permissions that depend on the Android version, then hands the array to PermissionBuilder.
 * The list path does the same filtering on a list the caller supplies, adds nothing, and uses a
 * beacon-specific rationale message. Either way, an empty filtered list skips the dialog and calls
 * onPermissionGranted directly. The same listener receives the outcome.
 */
package app.permission3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melvirio.mcare.uemc.R;

import app.permission.PermissionListener;
import app.permission2.StoragePermissionFilter;
import app.permission.PermissionBuilder;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {
    Context context;
    PermissionListener callback;

    /**
     * context must be assigned before the request runs, because hasPermission reads it. When
     * nothing is left to ask for, onPermissionGranted fires before this constructor returns.
     */
    public PermissionRequester(Context context, PermissionListener callback) {
        this.context = context;
        this.callback = callback;
        this.requestDefaultPermissions();
    }

    /**
     * Checks whether the app's manifest declares the permission, by scanning requestedPermissions.
     * It does not check whether the user granted it. It returns false when there is no match or
     * when the package lookup fails.
     */
    public static Boolean hasPermission(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        Boolean result = false;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null) {
                String[] permissions = packageInfo.requestedPermissions;
                if (permissions.length > 0) {
                    for (String s : permissions) {
                        if (s.equals(permission)) {
                            return true;
                        }
                    }

                    return false;
                }
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        // Reached only when getPackageInfo returns null, and result is still false here.
        return result;
    }


    private void requestDefaultPermissions() {
        StoragePermissionFilter storageFilter = new StoragePermissionFilter();
        List<String> list = storageFilter.filterLegacyStoragePermissions(new ArrayList<>(PermissionConfig.instance.getPermissions()));
        // When filtering leaves nothing, the version-dependent extras below are never added, so
        // notification, phone-number and Bluetooth permissions are not requested on this path.
        if (list.isEmpty()) {
            callback.onPermissionGranted();
        } else {
            // Thresholds are independent, so API 32 gets READ_PHONE_NUMBERS and BLUETOOTH_CONNECT
            // but not POST_NOTIFICATIONS, while API 29 gets only the legacy BLUETOOTH and
            // BLUETOOTH_ADMIN pair.
            if (Build.VERSION.SDK_INT >= 30) {
                list.add("android.permission.READ_PHONE_NUMBERS");
            }

            if (Build.VERSION.SDK_INT >= 33) {
                list.add("android.permission.POST_NOTIFICATIONS");
            }

            if (Build.VERSION.SDK_INT >= 31) {
                list.add("android.permission.BLUETOOTH_CONNECT");
                // BLUETOOTH_SCAN is asked for only if the manifest declares it.
                if (hasPermission(this.context, "android.permission.BLUETOOTH_SCAN")) {
                    list.add("android.permission.BLUETOOTH_SCAN");
                }
            } else {
                list.add("android.permission.BLUETOOTH");
                list.add("android.permission.BLUETOOTH_ADMIN");
            }

            String[] defaultPermissions = list.toArray(new String[list.size()]);
            // Rationale, denial and settings-button texts come from string resources, and the
            // result goes to the same callback passed to the constructor.
            PermissionBuilder.create()
                    .setPermissionListener(this.callback)
                    .setRationaleTitle(R.string.permission_require)
                    .setRationaleMessage(R.string.permission_require_message)
                    .setDenyTitle(R.string.permission_denied)
                    .setDenyMessage(R.string.permission_denied_message)
                    .setSettingButtonText(R.string.permission_go_to_setting)
                    .setPermissions(defaultPermissions)
                    .check();
        }
    }

    /**
     * Same flow as the default request, but with no version-dependent additions and the beacon
     * rationale message.
     */
    private void requestBeaconPermissions(ArrayList<String> list) {
        StoragePermissionFilter storageFilter = new StoragePermissionFilter();
        List<String> filteredList = storageFilter.filterLegacyStoragePermissions(list);
        String[] permissions = filteredList.toArray(new String[filteredList.size()]);
        if (permissions.length == 0) {
            this.callback.onPermissionGranted();
        } else {
            PermissionBuilder.create()
                    .setPermissionListener(this.callback)
                    .setRationaleTitle(R.string.permission_require)
                    .setRationaleMessage(R.string.permission_require_beacon_message)
                    .setDenyTitle(R.string.permission_denied)
                    .setDenyMessage(R.string.permission_denied_message)
                    .setSettingButtonText(R.string.permission_go_to_setting)
                    .setPermissions(permissions)
                    .check();
        }
    }

    /**
     * Requests exactly the caller's list, after storage filtering, instead of the configured
     * defaults.
     */
    public PermissionRequester(Context context, ArrayList<String> permissions, PermissionListener permissionListener) {
        this.context = context;
        this.callback = permissionListener;
        this.requestBeaconPermissions(permissions);
    }
}
