// Stand-in for TedPermission's context holder (the library's core is not served by a registry).
package com.gun0912.tedpermission.provider;

import android.content.Context;

/**
 * The application context the permission builder works with; the app sets it at start.
 */
public final class TedPermissionProvider {

    public static Context context;

    private TedPermissionProvider() {
    }
}
