package com.amap.location.type.location;

/**
 * Stand-in for the map-app location SDK's location type: a platform Location.
 */
public class Location extends android.location.Location {
    public Location(android.location.Location location) {
        super(location);
    }
}
