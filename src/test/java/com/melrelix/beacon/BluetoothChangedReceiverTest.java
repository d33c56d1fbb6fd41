/*
 * Checks that Bluetooth power changes reach the scanner's listener. After the adapter is switched
 * on and a listener is set on the MinewBeaconManager singleton, the test turns the shadow adapter
 * off and then on. It broadcasts ACTION_STATE_CHANGED after each switch and expects one state
 * callback per switch, in that order.
 */
package com.melrelix.beacon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import bc.BluetoothState;
import bc.MinewBeacon;
import bc.MinewBeaconManagerListener;

@RunWith(RobolectricTestRunner.class)
public class BluetoothChangedReceiverTest {

    @Test
    public void switchingBluetoothReachesTheScannersListener() {
        Application app = RuntimeEnvironment.getApplication();
        BeaconFeed.bluetoothOn(app);
        List<BluetoothState> states = new ArrayList<>();
        MinewBeaconManager.getInstance(app).setDeviceListener(new MinewBeaconManagerListener() {
            public void onUpdateState(BluetoothState state) { states.add(state); }
            public void onRangeBeacons(List<MinewBeacon> beacons) { }
            public void onAppearBeacons(List<MinewBeacon> beacons) { }
            public void onDisappearBeacons(List<MinewBeacon> beacons) { }
        });

        shadowOf(BeaconFeed.adapter(app)).setEnabled(false);
        // Idling the main looper right after each broadcast delivers it while the adapter still
        // has that switch's setting, so the two callbacks cannot both see the final state.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        shadowOf(BeaconFeed.adapter(app)).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(BluetoothState.BluetoothStatePowerOff, BluetoothState.BluetoothStatePowerOn), states);
    }
}
