/*
 * Plain record of one route segment: the ordered node indices on one map, start and end flags and
 * a name. Both flags can be set on the same segment.
 */
package com.cytaren.cloudcorelibrary;

import java.util.Vector;

/**
 * The part of a route that lies on one map: the node indices in order, and whether the route
 * starts or ends on it.
 */
public class OnePath {
    public int mapid;
    public Vector<Integer> onepath = new Vector<Integer>();
    public boolean isStart = false;
    public boolean isEnd = false;
    public String name;
}
