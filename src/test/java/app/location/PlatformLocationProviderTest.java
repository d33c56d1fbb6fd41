/*
 * Tests PlatformLocationProvider against Robolectric's shadow LocationManager, sending fixes with
 * simulateLocation and moving time forward by idling the main looper. The listener puts every
 * callback, errors and fixes alike, into the shared results list, so each test checks both how
 * many callbacks came and what kind they were. setUp switches location and the GPS provider on
 * before each test. A test that needs them off, or needs different permissions, changes that
 * before calling request.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformLocationProviderTest {

    /**
     * Holds LocationProviderException for errors and Location for fixes, in arrival order; the
     * tests cast each entry by its position.
     */
    private final List<Object> results = new ArrayList<>();
    private final LocationChangeListener listener = new LocationChangeListener() {
        @Override
        public void onProviderError(LocationProvider provider, LocationProviderException error, String message) {
            results.add(error);
        }

        @Override
        public void onLocationChanged(LocationProvider provider, Location location) {
            results.add(location);
        }
    };

    private Application app;
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Stamps both the wall clock and elapsed realtime with the current time, so the fix has an age
     * of zero whichever clock an age check reads.
     */
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Every test uses the same request. The timeout test needs it to time out within six seconds
     * of looper time, and the first test needs no timeout to follow a fix within ten seconds.
     */
    private static LocationRequest request() {
        return new LocationRequest(Priority.HIGH, 5_000, true, true, 10_000.0, 10_000L, 5_000L, 100f);
    }

    @Test
    public void reportsTheFixOnceAndNoTimeoutAfterIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new PlatformLocationProvider(app, listener).request(request());

        Location first = fix(37.74, 127.05);
        locationManager.simulateLocation(first);
        // A second, different fix arrives before the looper runs; a single result carrying the
        // first latitude shows that only the first fix is reported.
        locationManager.simulateLocation(fix(37.75, 127.06));
        // Ten seconds of looper time let any pending timeout run, so a timeout that was not
        // cancelled would add a second result and fail the size check.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals(1, results.size());
        assertEquals(37.74, ((Location) results.get(0)).getLatitude(), 1e-9);
    }

    @Test
    public void timeoutIsReportedOnceAndALateFixIsDropped() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new PlatformLocationProvider(app, listener).request(request());

        // Six seconds pass with no fix, so the timeout fires before the late fix is sent.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        locationManager.simulateLocation(fix(37.74, 127.05));
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        assertTrue(((LocationProviderException) results.get(0)).errorMessage().contains("timed out"));
    }

    @Test
    public void recentLastKnownFixAnswersAtOnce() {
        // Only coarse permission is granted here, unlike the other tests.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location last = fix(37.70, 127.00);
        // Set before request so the answer can come from the last known location; assertSame
        // checks that the very same object is passed on.
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, last);

        new PlatformLocationProvider(app, listener).request(request());

        // The looper is never idled here, so this result must be delivered synchronously inside
        // request.
        assertEquals(1, results.size());
        assertSame(last, results.get(0));
    }

    @Test
    public void missingPermissionIsAnError() {
        // No permission is granted in this test; Robolectric leaves runtime permissions denied
        // until they are granted.
        new PlatformLocationProvider(app, listener).request(request());

        assertEquals(1, results.size());
        assertTrue(((LocationProviderException) results.get(0)).errorMessage().contains("permission"));
    }

    @Test
    public void locationSwitchedOffIsAnError() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The device-wide switch goes off while the GPS provider stays enabled, so only the global
        // check can cause the error.
        locationManager.setLocationEnabled(false);

        new PlatformLocationProvider(app, listener).request(request());

        assertEquals(1, results.size());
        assertTrue(((LocationProviderException) results.get(0)).errorMessage().contains("disabled"));
    }
}
