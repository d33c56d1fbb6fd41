/*
 * Plain record of a floor map with its floor numbering, building index, image file, angle, origin
 * and pixel size. It also holds the millimetres-per-pixel scale and the rate derived from it; mmpx
 * 50 gives a rate of 5.
 */
package com.cytaren.cloudcorelibrary;

/**
 * One floor map of the site, read from map.lbs. rate is the length of one map pixel, mmpx / 10.
 */
public class OneMap {
    public int mapid;
    public String mapname;
    public int floor;
    public int minfloor;
    public int totalfloor;
    public int buildidx;
    public String mapfile;
    public int angle;
    public int px;
    public int py;
    public int width;
    public int height;
    public int mmpx;
    public double rate;
}
