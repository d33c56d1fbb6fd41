// Stand-in for the Minew BLE beacon SDK's scanner: ranges iBeacon advertisements with android.bluetooth.le.
package com.melrelix.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import bc.BluetoothState;
import bc.MinewBeacon;
import bc.MinewBeaconManagerListener;

public class MinewBeaconManager {
    /** Apple's company id, under which iBeacon frames are advertised. */
    private static final int IBEACON_COMPANY = 0x004C;
    /** A beacon not heard for this long leaves the ranged list. */
    private static final long OUT_OF_RANGE_MS = 10_000;

    private static MinewBeaconManager instance;

    private final Context context;
    private final Map<String, MinewBeacon> beacons = new LinkedHashMap<>();
    private MinewBeaconManagerListener listener;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onAdvertisement(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) onAdvertisement(result);
        }
    };

    private MinewBeaconManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MinewBeaconManager getInstance(Context context) {
        if (instance == null) instance = new MinewBeaconManager(context);
        return instance;
    }

    public void setDeviceListener(MinewBeaconManagerListener listener) {
        this.listener = listener;
    }

    public MinewBeaconManagerListener getDeviceListener() {
        return listener;
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public BluetoothState checkBluetoothState() {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) return BluetoothState.BluetoothStateNotSupported;
        return adapter.isEnabled() ? BluetoothState.BluetoothStatePowerOn : BluetoothState.BluetoothStatePowerOff;
    }

    public synchronized void startScan() {
        BluetoothAdapter adapter = adapter();
        if (adapter == null || !adapter.isEnabled()) return;
        scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) return;
        try {
            scanner.startScan(scanCallback);
        } catch (SecurityException e) {
            scanner = null;
        }
    }

    public synchronized void stopScan() {
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException | IllegalStateException ignored) {
            }
            scanner = null;
        }
        beacons.clear();
    }

    /** Reads an iBeacon frame (0x02 0x15, uuid, major, minor, measured power) and ranges the beacons heard. */
    private void onAdvertisement(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null) return;
        byte[] data = record.getManufacturerSpecificData(IBEACON_COMPANY);
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) return;

        StringBuilder hex = new StringBuilder();
        for (int i = 2; i < 18; i++) hex.append(String.format(Locale.US, "%02X", data[i]));
        String uuid = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20);
        int major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
        int minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
        int txPower = data[22];

        long now = SystemClock.elapsedRealtime();
        List<MinewBeacon> appeared = new ArrayList<>();
        List<MinewBeacon> disappeared = new ArrayList<>();
        List<MinewBeacon> ranged;
        synchronized (this) {
            MinewBeacon beacon = new MinewBeacon(uuid, major, minor, txPower);
            MinewBeacon known = beacons.get(beacon.getKey());
            if (known == null) {
                known = beacon;
                beacons.put(beacon.getKey(), beacon);
                appeared.add(beacon);
            }
            known.update(record.getDeviceName(), result.getRssi(), now);
            for (Iterator<MinewBeacon> it = beacons.values().iterator(); it.hasNext(); ) {
                MinewBeacon b = it.next();
                if (now - b.getLastSeen() > OUT_OF_RANGE_MS) {
                    b.setInRange(false);
                    disappeared.add(b);
                    it.remove();
                }
            }
            ranged = new ArrayList<>(beacons.values());
        }

        MinewBeaconManagerListener l = listener;
        if (l == null) return;
        if (!appeared.isEmpty()) l.onAppearBeacons(appeared);
        if (!disappeared.isEmpty()) l.onDisappearBeacons(disappeared);
        l.onRangeBeacons(ranged);
    }
}
