/*
 * Delivers simulated Bluetooth LE scan results to whatever callbacks are registered on
 * Robolectric's shadow scanner, and gives tests a polling wait that keeps the main looper running.
 * bluetoothOn must run before the code under test creates its scanner: it clears the
 * MinewBeaconManager singleton so a new one is built with the current test's application, then
 * enables the shadow adapter. advertise reaches only scans that have already started, so tests
 * call it after the code under test has begun scanning.
 */
package com.melrelix.beacon;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helper: puts iBeacon advertisements on the Bluetooth LE scanner the app scans with. */
public final class BeaconFeed {
    public static final String SITE_UUID = "706E7568-5F70-656F-706C-655F74610023";

    private BeaconFeed() {
    }

    public static BluetoothAdapter adapter(Context context) {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Switches Bluetooth on, as the user would, and drops the scanner singleton a previous test
     * made with its own application.
     */
    public static void bluetoothOn(Context context) {
        try {
            // The static field is looked up by name through reflection; if it is missing, the test
            // fails with IllegalStateException instead of running with a stale instance.
            java.lang.reflect.Field instance = MinewBeaconManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // The receiver is null because the field is static.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(adapter(context)).setEnabled(true);
    }

    /** One advertisement of an iBeacon with the given uuid, major, minor, heard at rssi by the running scans. */
    public static void advertise(Context context, String uuid, int major, int minor, int rssi) {
        byte[] u = new byte[16];
        String hex = uuid.replace("-", "");
        // Two hex digits per byte once the dashes are gone, so 32 digits fill the 16 bytes; a
        // shorter uuid makes substring throw.
        for (int i = 0; i < 16; i++) u[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        // Two length-prefixed records: the first length byte, 2, covers the two bytes that follow
        // it, and 26 covers the rest of the 30-byte array.
        byte[] adv = new byte[3 + 27];
        int p = 0;
        adv[p++] = 2; adv[p++] = 0x01; adv[p++] = 0x06;
        adv[p++] = 26; adv[p++] = (byte) 0xFF; adv[p++] = 0x4C; adv[p++] = 0x00; adv[p++] = 0x02; adv[p++] = 0x15;
        System.arraycopy(u, 0, adv, p, 16);
        p += 16;
        // Major and minor are written high byte first, keeping only the low 16 bits of each; for
        // example, major 258 is written as 0x01, 0x02.
        adv[p++] = (byte) (major >> 8); adv[p++] = (byte) major;
        adv[p++] = (byte) (minor >> 8); adv[p++] = (byte) minor;
        // p is 29 here, the last byte of the array.
        adv[p] = (byte) -59;
        // Every advertisement comes from the same fixed device address.
        ScanResult result = new ScanResult(adapter(context).getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(adv), rssi, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter(context).getBluetoothLeScanner());
        // Each registered callback is called directly on the calling thread; with no scan running,
        // nothing receives the result.
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Runs the main looper (and waits for background threads) until the condition holds. */
    public static boolean await(BooleanSupplier condition, long timeoutMs) {
        // The deadline uses the wall clock. Each round runs 200 ms of looper time, checks the
        // condition, then sleeps 20 ms of real time so background threads can make progress.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and reports false, even if the condition
                // already holds.
                return false;
            }
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still counts.
        return condition.getAsBoolean();
    }
}
