/*
 * Sorts descending by the RSSI in each beacon's value table. The arguments are swapped in
 * Integer.compare to reverse the natural order. RSSI values are negative dBm, so a beacon at -60
 * comes before one at -80.
 */
package com.cytaren.cloudcorelibrary;

import java.util.Comparator;

import bc.BeaconValueIndex;
import bc.MinewBeacon;

/**
 * Orders ranged beacons by signal, the strongest first.
 */
public class UserRssi implements Comparator<MinewBeacon> {
    @Override
    public int compare(MinewBeacon a, MinewBeacon b) {
        int ra = a.getBeaconValue(BeaconValueIndex.MinewBeaconValueIndex_RSSI).getIntValue();
        int rb = b.getBeaconValue(BeaconValueIndex.MinewBeaconValueIndex_RSSI).getIntValue();
        return Integer.compare(rb, ra);
    }
}
