/*
 * Keeps the freshest last-known location from the GPS and network providers. The constructor takes
 * a first reading. Each getLocation call replaces the stored fix only with a newer one, so a
 * failed or unpermitted lookup leaves the previous fix in place. Latitude and longitude read 0
 * until a fix exists, which is why isGetLocation is separate.
 */
package com.cytaren.cloudcorelibrary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The last location the device knows, from GPS or the network. The engine uses it outdoors
 * (map 0), where no beacon is installed.
 */
public class GpsInfo {
    private final Context context;
    private Location location;

    public GpsInfo(Context context) {
        this.context = context;
        getLocation();
    }

    public Location getLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either fine or coarse permission is enough: && binds tighter than ||, so this returns
        // early when there is no manager or neither permission is granted.
        if (manager == null
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return location;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Disabled providers are skipped; GPS is tried first, but the newer fix wins
                // whichever provider gave it.
                if (!manager.isProviderEnabled(provider)) continue;
                Location last = manager.getLastKnownLocation(provider);
                // Compared by getTime: for example, a network fix from 10 seconds ago replaces a
                // GPS fix from two minutes ago.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
        return location;
    }

    public boolean isGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // 0 is also a valid coordinate, so isGetLocation tells a real 0 from no fix.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Asks to open the location settings. A dialog needs a window, so only an Activity context
     * shows it; the engine is made with the application context and then shows nothing.
     */
    public void showSettingsAlert() {
        if (!(context instanceof Activity)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("GPS")
                .setMessage("위치 서비스를 켜 주세요.")
                .setPositiveButton("설정", (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("취소", (dialog, which) -> dialog.cancel())
                .show();
    }
}
