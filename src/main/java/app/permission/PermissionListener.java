/*
 * Receives a request's outcome: granted, or the list of denied permissions.
 */
package app.permission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();
    void onPermissionDenied(List<String> deniedPermissions);
}
