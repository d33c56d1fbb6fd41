/*
 * Turns each Bluetooth adapter state broadcast into a power-on or power-off callback on the
 * listener held by the MinewBeaconManager instance for the application context.
 */
package com.melrelix.beacon;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bc.BluetoothState;
import bc.MinewBeaconManagerListener;

public class BluetoothChangedReceiver extends  BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // The state comes from the adapter rather than from the intent's extras; isEnabled()
            // is true only in the fully on state, so turning-on and turning-off broadcasts are
            // reported as power off.
            boolean enabled = adapter.isEnabled();
            MinewBeaconManager minewBeaconManager = MinewBeaconManager
                .getInstance(context.getApplicationContext());
            MinewBeaconManagerListener minewBeaconManagerListener = minewBeaconManager
                .getDeviceListener();
            if (enabled) {
                // With no listener from getDeviceListener(), the change is dropped. Otherwise the listener gets
                // power on or power off.
                if (minewBeaconManagerListener == null)
                    return;
                minewBeaconManagerListener.onUpdateState(BluetoothState.BluetoothStatePowerOn);
            } else {
                if (minewBeaconManagerListener == null)
                    return;
                minewBeaconManagerListener.onUpdateState(BluetoothState.BluetoothStatePowerOff);
            }
        }
    }
}
