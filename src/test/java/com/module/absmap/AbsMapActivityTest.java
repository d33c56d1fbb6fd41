/*
 * Drives the map screen under Robolectric against a local stub server. setUp starts the server,
 * switches the beacon feed's Bluetooth on and blocks until the beacon library reports that every
 * map file has downloaded, so each test opens the activity with floors already present. The open
 * helper builds the launch intent, where an end name makes the screen route on its own, then
 * pauses so setup work can settle. Routing tests advance the main looper past the position wait,
 * then inspect the floor picker dialog or the alert the activity shows.
 */
package com.module.absmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.cytaren.cloudcorelibrary.BeaconManager;
import com.melrelix.beacon.BeaconFeed;
import com.melvirio.mcare.uemc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AbsMapActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        BeaconFeed.bluetoothOn(app);
        List<String> done = new ArrayList<>();
        // versionCheck answers through the listener: an error text is recorded as is, and "ok" is
        // added only when the current download index equals the total count (for example 3 of 3).
        // The await then polls for "ok" for up to 20 s, so a failed check makes setUp fail.
        BeaconManager.getInstance(app).versionCheck(58, new BeaconManager.VersionEventListener() {
            public void onErrorVersionCheck(String error) { done.add(error); }
            public void onDetectChangeFile(boolean changed) { }
            public void onDownloadFile(int count, int current) { if (count == current) done.add("ok"); }
        });
        assertTrue(BeaconFeed.await(() -> done.contains("ok"), 20_000));
    }

    private AbsMapActivity open(String start, String end) {
        Intent intent = new Intent(app, AbsMapActivity.class);
        intent.putExtra("startname", start);
        // Only a destination triggers routing, so the end name and the "isrun" flag are added
        // together, and a start-only screen just shows the floors.
        if (end != null) {
            intent.putExtra("endname", end);
            intent.putExtra("isrun", true);
        }
        ActivityController<AbsMapActivity> controller = Robolectric.buildActivity(AbsMapActivity.class, intent).setup();
        // The condition is never true, so this call is a plain wait of up to 300 ms that lets work
        // started during setup run before the activity is inspected.
        BeaconFeed.await(() -> false, 300);
        return controller.get();
    }

    @Test
    public void showsTheDownloadedFloorsLowestAboveGroundFirst() {
        AbsMapActivity activity = open("정문", null);

        ListView floors = activity.findViewById(R.id.floorListView);
        assertEquals(2, floors.getAdapter().getCount());
        // The floor list puts the lowest floor above ground first, so "1F" comes before "2F", and
        // its first adapter item carries map id 100.
        assertEquals("1F", floors.getAdapter().getItem(0).toString());
        assertEquals("2F", floors.getAdapter().getItem(1).toString());
        assertEquals(100, activity.floorAdapter.items.get(0).mapid);
        assertEquals("정문", activity.startInput.getText().toString());
    }

    @Test
    public void aRouteOverTwoFloorsIsPreviewedThenSimulated() {
        AbsMapActivity activity = open("정문", "내과");
        // Without a start node the screen waits up to 10 s for a position before routing.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FloorPickerDialog);
        FloorPickerDialog picker = (FloorPickerDialog) dialog;
        // A route across two floors gives the picker one path per floor, in floor order: map 100
        // first, then 101.
        assertEquals(2, picker.paths.size());
        assertEquals(100, picker.paths.get(0).mapid);
        assertEquals(101, picker.paths.get(1).mapid);

        // The test picks the first path by setting result to 0 and dismissing the dialog as a user
        // would. After a 200 ms wait the navigation button must show the simulation label.
        picker.result = 0;
        picker.dismiss();
        BeaconFeed.await(() -> false, 200);
        assertEquals("모의주행\n종료", ((Button) activity.findViewById(R.id.naviButton)).getText().toString());
    }

    @Test
    public void inTheAccessibleModeAPlaceOnlyStairsLeadToHasNoRoute() {
        AbsMapActivity activity = open("정문", "하늘정원");
        // The mode is toggled before the 11 s idle, so the delayed routing runs in the accessible
        // mode. An empty path list then means no route reaches the destination without the stairs.
        activity.oldModeToggle.performClick();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);

        FloorPickerDialog picker = (FloorPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.paths.isEmpty());
        picker.result = 0;
        picker.dismiss();
        BeaconFeed.await(() -> false, 200);
    }

    @Test
    public void leavingTheScreenWhileItWaitsForAPositionStartsNoRoute() {
        Intent intent = new Intent(app, AbsMapActivity.class).putExtra("startname", "정문")
                .putExtra("endname", "내과").putExtra("isrun", true);
        // The activity is destroyed right after setup, while it still waits for a position, so the
        // routing that would run after the 10 s wait must never open a picker.
        Robolectric.buildActivity(AbsMapActivity.class, intent).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);

        assertFalse(ShadowDialog.getLatestDialog() instanceof FloorPickerDialog);
    }

    @Test
    public void anUnknownDestinationIsRefused() {
        open("정문", "없는곳");
        // Once the wait ends, an end name with no matching place brings up an alert with the
        // quoted message instead of a floor picker.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);

        assertEquals("도착위치를 선택해 주세요",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
