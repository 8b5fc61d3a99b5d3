package com.autonavi.map.util;

/**
 * The bundle of map helpers: nothing in this app calls its members.
 */
public class MapUtil implements IMapUtil {
}
