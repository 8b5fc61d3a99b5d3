package com.autonavi.ae.gmap.indoor;

/**
 * Stand-in for the map engine's indoor building (the engine is not rebuilt here): the data the
 * engine reports for a building, its floors and the floor it shows.
 */
public class IndoorBuilding {
    public String poiid;
    public String name;
    public int[] floorNums = new int[0];
    public String[] floorNames = new String[0];
    public int activeFloorIndex;
}
