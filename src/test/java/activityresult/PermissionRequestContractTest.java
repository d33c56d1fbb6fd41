/*
 * Robolectric tests of PermissionRequestContract. When every permission asked for is granted, it
 * answers at once without a launch; when any is missing, it launches the standard androidx
 * permission request. parseResult pairs each returned permission with its grant result.
 */
package activityresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestContractTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PermissionRequestContract contract = new PermissionRequestContract();

    @Test
    public void grantedPermissionsAnswerWithoutLaunching() {
        // Robolectric's shadow application marks CAMERA as granted, so the contract's permission
        // check sees it as held.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        ActivityResultContract.SynchronousResult<Map<String, Boolean>> result =
                contract.getSynchronousResult(app, new String[]{Manifest.permission.CAMERA});

        // A non-null synchronous result means no activity is launched; here it maps CAMERA to
        // true.
        assertEquals(Boolean.TRUE, result.getValue().get(Manifest.permission.CAMERA));
    }

    @Test
    public void oneMissingPermissionLaunchesTheRequest() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

        // RECORD_AUDIO is not granted, so null tells the caller to launch the request for the
        // whole array.
        assertNull(contract.getSynchronousResult(app, asked));
        Intent intent = contract.createIntent(app, asked);
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", intent.getAction());
    }

    @Test
    public void resultPairsEachPermissionWithItsGrantAndCancelGivesNothing() {
        // These extras are shaped like the system's reply: two parallel arrays matched by index.
        Intent data = new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS",
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        Map<String, Boolean> result = contract.parseResult(Activity.RESULT_OK, data);

        assertEquals(Boolean.TRUE, result.get(Manifest.permission.CAMERA));
        assertEquals(Boolean.FALSE, result.get(Manifest.permission.RECORD_AUDIO));
        // A cancelled result yields an empty map even though the intent still carries both arrays.
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, data).isEmpty());
    }
}
