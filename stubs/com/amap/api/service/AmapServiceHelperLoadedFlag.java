package com.amap.api.service;

/**
 * Stand-in for the location SDK's flag: set once the host location helper has been loaded.
 */
public class AmapServiceHelperLoadedFlag {
    public static volatile boolean sLoaded;
}
