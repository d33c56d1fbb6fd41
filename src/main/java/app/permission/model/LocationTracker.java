/*
 * Computes the straight-line distance between two latitude/longitude pairs using Android's
 * Location class, and is also typed as a LocationListener.
 */
package app.permission.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

public class LocationTracker implements LocationListener {
    /**
     * Start at zero, and none of the methods here writes them.
     */
    double latitude = 0.0D;
    double longitude = 0.0D;
    private Context context;

    public LocationTracker(Context ctx) {
        this.context = ctx;
    }

    /**
     * Wraps each pair in a Location, because distanceTo needs Location objects; the provider
     * strings are only labels. The float distance in meters is cut toward zero by the int cast, so
     * 150.9 becomes 150.
     */
    public int distanceBetween(double lat, double lng, double lat_b, double lng_b) {
        Location loc_a = new Location("point A");
        loc_a.setLatitude(lat);
        loc_a.setLongitude(lng);
        Location loc_b = new Location("point B");
        loc_b.setLatitude(lat_b);
        loc_b.setLongitude(lng_b);
        return (int) loc_a.distanceTo(loc_b);
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }
}
