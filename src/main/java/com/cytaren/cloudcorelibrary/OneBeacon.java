/*
 * Plain record of one beacon: its map index, pixel position, map id, height, type, iBeacon major
 * and minor, and name. iBeconInfo copies its identifiers and position.
 */
package com.cytaren.cloudcorelibrary;

/**
 * One installed beacon, read from map.lbs: its place on a map and its iBeacon major and minor.
 */
public class OneBeacon {
    public int bidx;
    public int px;
    public int py;
    public int mapid;
    public int height;
    public int type;
    public int major;
    public int minor;
    public String name;
}
