package com.autonavi.map.core;

/**
 * The bundle of the map's real-3D buildings: nothing in this app calls its members.
 */
public class Real3DManager implements IReal3DManager {
}
