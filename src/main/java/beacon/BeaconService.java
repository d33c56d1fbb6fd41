/*
 * Declares what a beacon arrival implementation offers. It starts and stops scanning, reports
 * whether a site beacon is near and gives the area data as JSON. It exposes a readiness state,
 * accepts an arrival, opens the indoor map and marks the alert for a receipt number as shown.
 * updateArea has an empty default, so implementations need not provide it.
 */
package beacon;

import android.app.Activity;

import com.melvirio.mcare.new_framework.model.ArrivalParams;

/**
 * The beacon arrival service behind BeaconHelper: map data, beacon scanning and arrival for the
 * site, and the indoor map.
 */
public interface BeaconService {

    /** Set by the first map-version callback: downloading, or the map and the scan are ready. */
    enum BeaconState {
        BEACON_SERVICE_READY,
        MAP_SERVICE_READY
    }

    void start();

    void stopBeaconService();

    /** "true" when a beacon of the site was seen in the last 5 seconds. */
    String hasBeacon();

    String getAreaJson();

    BeaconState getState();

    void acceptArrival(ArrivalParams params);

    void openMap(Activity activity, String title, String fromName, String arrivalName);

    void setAlertShown(String receiptNo, boolean isShown);

    /** No service keeps areas; BeaconHelper's updateArea has nothing to reach. */
    default void updateArea(String areaCd, Boolean foregroundRequired) {
    }
}
