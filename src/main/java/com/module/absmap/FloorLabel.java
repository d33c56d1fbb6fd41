package com.module.absmap;

/**
 * A row of the floor list. The map screen selects and opens floors by map id, which it keeps in
 * floor; level is the floor number shown (negative below ground).
 */
public class FloorLabel {
    public int floor;
    public int level;

    public FloorLabel(int floor, int level) {
        this.floor = floor;
        this.level = level;
    }

    @Override
    public String toString() {
        return level < 0 ? "B" + (-level) : level + "F";
    }
}
