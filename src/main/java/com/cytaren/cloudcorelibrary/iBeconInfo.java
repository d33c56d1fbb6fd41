/*
 * Pairs a beacon from the map file with the distance last measured to it. The constructor copies
 * the beacon's major, minor, map id and position into fields. meter starts at -1 to mean not yet
 * measured, which UserMeter sorts first.
 */
package com.cytaren.cloudcorelibrary;

/**
 * A known beacon with the distance last measured to it. Every beacon of the map file is usable
 * for positioning.
 */
public class iBeconInfo {
    public int major;
    public int minor;
    public int mapId;
    public int mapx;
    public int mapy;
    public OneBeacon beacon;
    public boolean isOk = true;
    private double meter = -1;

    public iBeconInfo(OneBeacon beacon) {
        this.beacon = beacon;
        this.major = beacon.major;
        this.minor = beacon.minor;
        this.mapId = beacon.mapid;
        this.mapx = beacon.px;
        this.mapy = beacon.py;
    }

    public void setMeter(double meter) {
        this.meter = meter;
    }

    public double getMeter() {
        return meter;
    }
}
