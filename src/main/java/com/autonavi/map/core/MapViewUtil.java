package com.autonavi.map.core;

/**
 * The bundle of map view helpers: nothing in this app calls its members.
 */
public class MapViewUtil implements IMapViewUtil {
}
