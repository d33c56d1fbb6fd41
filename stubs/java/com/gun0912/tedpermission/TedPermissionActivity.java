// Stand-in for TedPermission's permission screen (the library's core is not served by a registry).
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionListener;

/**
 * Asks Android for the permissions in the "permissions" extra, after the rationale dialog where one is
 * given, and reports the outcome to the listener: granted when every one is granted, else denied with
 * the ones that are not, after the deny dialog where one is given.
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
        } else if (TextUtils.isEmpty(getIntent().getCharSequenceExtra("rationale_message"))) {
            ActivityCompat.requestPermissions(this, needed.toArray(new String[0]), REQUEST_CODE);
        } else {
            new AlertDialog.Builder(this).setCancelable(false)
                    .setTitle(getIntent().getCharSequenceExtra("rationale_title"))
                    .setMessage(getIntent().getCharSequenceExtra("rationale_message"))
                    .setPositiveButton(getIntent().getCharSequenceExtra("rationale_confirm_text"), (d, w) ->
                            ActivityCompat.requestPermissions(this, needed.toArray(new String[0]), REQUEST_CODE))
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = notGranted(permissions);
        if (denied.isEmpty() || TextUtils.isEmpty(getIntent().getCharSequenceExtra("deny_message"))) {
            finishWith(denied);
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(getIntent().getCharSequenceExtra("deny_title"))
                .setMessage(getIntent().getCharSequenceExtra("deny_message"))
                .setNegativeButton(getIntent().getCharSequenceExtra("denied_dialog_close_text"),
                        (d, w) -> finishWith(denied));
        if (getIntent().getBooleanExtra("setting_button", false)) {
            dialog.setPositiveButton(getIntent().getCharSequenceExtra("setting_button_text"), (d, w) -> {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null)));
                finishWith(denied);
            });
        }
        dialog.show();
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
