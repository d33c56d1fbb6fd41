/*
 * Runs PermissionRequester end to end through the TedPermission screen it starts. The test reads
 * the asked-for list from the started intent, brings up the screen, taps the rationale, answers
 * the system request and taps the deny dialog's settings button. The listener collects the denied
 * permissions, so the test can show they are reported only after the settings button is tapped,
 * not when the deny dialog first appears.
 */
package app.permission3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.melvirio.mcare.uemc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.permission.PermissionListener;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void asksForTheRegistrysPermissionsWithoutStorageAfterTheRationaleAndReportsTheDeniedAfterTheDenyDialog() {
        // The size is read before the requester is built, to show that storage is left out of the
        // request without being removed from the shared PermissionConfig.instance list.
        int registered = PermissionConfig.instance.getPermissions().size();
        List<String> denied = new ArrayList<>();
        new PermissionRequester(app, new PermissionListener() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                denied.addAll(deniedPermissions);
            }
        });

        // Building the requester is enough to start the permission screen; the "permissions"
        // string-array extra of that intent is the list being asked for.
        Intent ask = shadowOf(app).getNextStartedActivity();
        List<String> asked = Arrays.asList(ask.getStringArrayExtra("permissions"));
        assertFalse(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(asked.contains(Manifest.permission.POST_NOTIFICATIONS));
        assertTrue(asked.contains(Manifest.permission.BLUETOOTH_CONNECT));
        // The registry's own list is left as it was.
        assertEquals(registered, PermissionConfig.instance.getPermissions().size());

        // Only location is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup creates and shows the screen, and its first dialog is the rationale; the positive
        // button moves on to the system permission request.
        TedPermissionActivity screen = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the request reaches the shadow activity before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The zero-filled array reports every entry as PackageManager.PERMISSION_GRANTED. The
        // asserts below still expect READ_PHONE_STATE denied and location not, which matches only
        // the grants made on the shadow application above.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);

        // The deny dialog's settings button opens the app's details in Settings.
        AlertDialog deny = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_denied_message), shadowOf(deny).getMessage().toString());
        // Nothing has been reported yet while the deny dialog is showing.
        assertTrue(denied.isEmpty());
        deny.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings intent must open this package's details page, addressed as "package:"
        // followed by the package name.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(denied.contains(Manifest.permission.READ_PHONE_STATE));
        assertFalse(denied.contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
