/*
 * Sorts ascending by getMeter; a beacon never measured keeps its initial -1 and so sorts before
 * every measured one.
 */
package com.cytaren.cloudcorelibrary;

import java.util.Comparator;

/**
 * Orders known beacons by measured distance, the nearest first.
 */
public class UserMeter implements Comparator<iBeconInfo> {
    @Override
    public int compare(iBeconInfo a, iBeconInfo b) {
        return Double.compare(a.getMeter(), b.getMeter());
    }
}
