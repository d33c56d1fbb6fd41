/*
 * Reports device and install facts: a device id made once as a random UUID and then kept in
 * DevicePreferences, the app's version code, and whether a network and Bluetooth are up. The id
 * and version methods are static; the network and Bluetooth checks go through the eager singleton.
 */
package util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.UUID;

/**
 * Facts about this device and this install: its id, the app's version, network and Bluetooth.
 */
public final class DeviceInfo {

    private static final DeviceInfo instance = new DeviceInfo();

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    /** A new random device id. */
    public static String createDeviceId(Context context) {
        // The context is not used; each call gives a different 36-character UUID string.
        return UUID.randomUUID().toString();
    }

    /** The device id stored in DevicePreferences, made and stored on first use. */
    public static String getDeviceId(Context context) {
        DevicePreferences store = DevicePreferences.getInstance(context);
        String id = store.getDeviceId();
        // DevicePreferences returns "" for a missing key, so an empty value means no id yet; the
        // new id is stored so that later calls return the same one.
        if (id.isEmpty()) {
            id = createDeviceId(context);
            store.setDeviceId(id);
        }
        return id;
    }

    /** The id sent in the WebView's user agent: the stored device id. */
    public static String getUuid(Context context) {
        return getDeviceId(context);
    }

    /** The installed app's version code (0 when unknown). */
    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long code is read; older platforms only have the int field.
            return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @SuppressWarnings("deprecation")
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and, below, a missing active network both count as not connected.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Devices without Bluetooth have no default adapter and report false.
        return adapter != null && adapter.isEnabled();
    }
}
