/*
 * Tests ArrivalWelcomeViewModel.checkArrival for a geofence site and for a beacon site. setUp
 * starts StubServer, switches Bluetooth on, grants the location and Bluetooth permissions and
 * enables location, so any permission screen the view model starts passes straight through. Each
 * test collects the screens started, runs every TedPermissionActivity among them, sends a GPS fix
 * where needed, and checks which screens remain: the welcome screen, none at all, or Bluetooth's
 * enable request.
 */
package app.webresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.melrelix.beacon.BeaconFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.beacon.BeaconHelper;
import beacon.BeaconService.BeaconState;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArrivalWelcomeViewModelTest {
    /** A hospital of the geofence list (app.permission.model.Hospital): 36100021 at 35.138596, 126.926673, 150 m. */
    private static final String GEOFENCE_HOSPITAL = "36100021";

    private Application app;
    private Activity activity;
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        BeaconFeed.bluetoothOn(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screens started so far, in order; the permission screens are run as they come. */
    private List<Intent> started() {
        // Each intent is put at the front, so batch holds the intents in the reverse of the order
        // getNextStartedActivity hands them out.
        List<Intent> batch = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) batch.add(0, next);
        List<Intent> screens = new ArrayList<>();
        for (Intent intent : batch) {
            // A permission screen is run rather than returned. Whatever it starts is drained by
            // the recursive call and takes its place in the list.
            if (intent.getComponent() != null
                    && TedPermissionActivity.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildActivity(TedPermissionActivity.class, intent).setup();
                screens.addAll(started());
            } else {
                screens.add(intent);
            }
        }
        return screens;
    }

    /**
     * Sends a fix stamped with the current time, then runs three seconds of looper time so the
     * provider's callback and the view model's follow-up can run.
     */
    private void arriveAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(fix);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void aPatientWithinTheHospitalsGeofenceIsWelcomed() {
        new ArrivalWelcomeViewModel().checkArrival(activity, GEOFENCE_HOSPITAL);
        // Screens started before the fix are counted too, so the later size check also requires
        // that checkArrival itself started nothing but permission screens.
        List<Intent> screens = new ArrayList<>(started());
        // Runs the work posted by checkArrival and the permission screens before any fix is sent.
        ShadowLooper.idleMainLooper();

        // About 0.0001 degrees of latitude and 0.00013 of longitude from the hospital's point,
        // roughly 11 m and 12 m, well inside the 150 m radius.
        arriveAt(35.1387, 126.9268);
        screens.addAll(started());

        assertEquals(1, screens.size());
        assertEquals("MCARE_ACTION_WELCOME_MESSAGE", screens.get(0).getAction());
    }

    @Test
    public void aFixOutsideTheGeofenceWelcomesNoOne() {
        new ArrivalWelcomeViewModel().checkArrival(activity, GEOFENCE_HOSPITAL);
        List<Intent> screens = new ArrayList<>(started());
        ShadowLooper.idleMainLooper();

        // About 0.0114 degrees of latitude north of the hospital's point, roughly 1.27 km, far
        // outside the 150 m radius.
        arriveAt(35.1500, 126.9268);
        screens.addAll(started());

        assertTrue(screens.isEmpty());
    }

    @Test
    public void aBeaconSiteAsksForBluetoothAndStartsTheBeaconService() {
        // The same site code the vitals and beacon map tests use, here taking the beacon path
        // instead of the geofence.
        new ArrivalWelcomeViewModel().checkArrival(activity, "31101411");
        ShadowLooper.idleMainLooper();

        List<Intent> screens = started();
        // Only the last screen is checked; the Bluetooth enable request must be the last one
        // started.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, screens.get(screens.size() - 1).getAction());
        // Polls for up to 20 seconds, because the beacon helper reaches MAP_SERVICE_READY only
        // through work done on background threads and later looper turns.
        assertTrue(BeaconFeed.await(() -> BeaconHelper.INSTANCE.getBeaconState() == BeaconState.MAP_SERVICE_READY, 20_000));
    }
}
