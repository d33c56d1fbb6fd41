/*
 * Exercises MessageProcessor's beacon calls against the stub server. setUp switches Bluetooth on,
 * grants the location and Bluetooth permissions, and binds a processor to a host activity and a
 * web view showing a hospital page. Tests send calls by name with JSON arguments and wait for
 * BeaconHelper's state where needed. They read the screens each call starts through started, which
 * also runs any permission screen in between.
 */
package com.melvirio.mcare.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.melrelix.beacon.BeaconFeed;
import com.melvirio.mcare.uemc.R;
import com.module.absmap.AbsMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import activity.HostActivity;
import app.beacon.BeaconHelper;
import beacon.BeaconService.BeaconState;
import stubserver.StubServer;

/** The page's beacon calls on the main screen's bridge: hospital status and show map. */
@RunWith(RobolectricTestRunner.class)
public class BeaconBridgeTest {
    private Application app;
    private MessageProcessor processor;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        BeaconFeed.bluetoothOn(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        WebView page = new WebView(host);
        page.loadUrl("http://127.0.0.1:18080/hospital/31101411");
        // The base URL points at the same stub server port the page was loaded from.
        processor = new MessageProcessor(host, page, "http://127.0.0.1:18080/");
    }

    /** The screens started so far, in order; the permission screens are run as they come. */
    private List<Intent> started() {
        List<Intent> batch = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) batch.add(0, next);
        List<Intent> screens = new ArrayList<>();
        for (Intent intent : batch) {
            // A permission screen is set up in place, and whatever it starts is drained
            // recursively and spliced in where it stood, so the list holds only the non-permission
            // screens.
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

    @Test
    public void hospitalStatusStartsTheServiceAndShowMapOpensTheDownloadedFloors() {
        // Called with empty arguments; the service then works in the background, so the test polls
        // BeaconHelper for up to 20,000 ms until the maps are ready.
        processor.process("checkHospitalStatus", "{}");
        assertTrue(BeaconFeed.await(() -> BeaconHelper.INSTANCE.getBeaconState() == BeaconState.MAP_SERVICE_READY, 20_000));

        processor.process("showMap", "{\"MAP_TITLE\":\"외래 안내\",\"MAP_DEPARTURE\":\"정문\",\"MAP_DESTINATION\":\"\"}");
        Intent map = null;
        // If the map screen was started more than once, the loop keeps the last one.
        for (Intent intent : started()) {
            if (intent.getComponent() != null && AbsMapActivity.class.getName().equals(intent.getComponent().getClassName())) {
                map = intent;
            }
        }
        assertNotNull(map);
        // The departure sent as MAP_DEPARTURE must arrive as the startname extra.
        assertEquals("정문", map.getStringExtra("startname"));

        AbsMapActivity screen = Robolectric.buildActivity(AbsMapActivity.class, map).setup().get();
        ListView floors = screen.findViewById(R.id.floorListView);
        // Two rows are expected in the floor list.
        assertEquals(2, floors.getAdapter().getCount());
    }

    @Test
    public void showMapBeforeTheMapsAreReadyTellsTheUserToWait() {
        // No hospital status call comes first, so the maps are not ready yet.
        processor.process("showMap", "{\"MAP_TITLE\":\"외래 안내\",\"MAP_DEPARTURE\":\"정문\",\"MAP_DESTINATION\":\"\"}");

        List<Intent> screens = started();
        // The last screen started must be the alert carrying the map-downloading message.
        Intent alert = screens.get(screens.size() - 1);
        assertEquals("MCARE_ACTION_ALERT", alert.getAction());
        assertEquals(app.getString(R.string.error_map_downloading), alert.getStringExtra("PARAM_ALERT_TEXT"));
    }
}
