// Stand-in for TedPermission's permission screen (the library's core is not served by a registry).
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionListener;

/**
 * Asks Android for the permissions in the "permissions" extra and reports the outcome to the
 * listener: granted when every one is granted, else denied with the ones that are not.
 */
public class TedPermissionActivity extends Activity {

    static final int REQUEST_CODE = 10;

    private static PermissionListener listener;

    public static void startActivity(Context context, Intent intent, PermissionListener permissionListener) {
        listener = permissionListener;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        List<String> needed = notGranted(permissions);
        if (needed.isEmpty()) {
            finishWith(needed);
        } else {
            ActivityCompat.requestPermissions(this, needed.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            finishWith(notGranted(permissions));
        }
    }

    private List<String> notGranted(String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    private void finishWith(List<String> denied) {
        PermissionListener l = listener;
        listener = null;
        finish();
        if (l != null) {
            if (denied.isEmpty()) {
                l.onPermissionGranted();
            } else {
                l.onPermissionDenied(denied);
            }
        }
    }
}
