package com.amap.api.services.a;

/**
 * One floor of an indoor building: its number and its name.
 */
public final class gl {
    public final int floorNum;
    public final String floorName;

    public gl(int floorNum, String floorName) {
        this.floorNum = floorNum;
        this.floorName = floorName;
    }
}
