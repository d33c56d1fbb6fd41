/*
 * Pairs a map id with a floor number and formats the floor for display.
 */
package com.module.absmap;

/**
 * A row of the floor list. The map screen selects and opens floors by map id; floor is the floor
 * number shown (negative below ground).
 */
public class FloorLabel {
    public int mapid;
    public int floor;

    public FloorLabel(int mapid, int floor) {
        this.mapid = mapid;
        this.floor = floor;
    }

    @Override
    public String toString() {
        // -2 gives "B2", 3 gives "3F" and 0 gives "0F".
        return floor < 0 ? "B" + (-floor) : floor + "F";
    }
}
