/*
 * Plain record of a graph node with its position, map, type, info index, bounding rect and name.
 * The two lists are parallel: distance.get(i) is the length of the link to nidlnk.get(i).
 */
package com.cytaren.cloudcorelibrary;

import android.graphics.Rect;

import java.util.Vector;

/**
 * One place or way point of the route graph, read from map.lbs. nidlnk holds the linked node
 * indices and distance the length to each of them, in the same order.
 */
public class OneNode {
    public int nidx;
    public int px;
    public int py;
    public int mapid;
    public int type;
    public int infoidx;
    public Rect rect = new Rect();
    public String name;
    /**
     * Both lists have to be grown together, or the indices stop matching.
     */
    public Vector<Integer> nidlnk = new Vector<Integer>();
    public Vector<Integer> distance = new Vector<Integer>();
}
