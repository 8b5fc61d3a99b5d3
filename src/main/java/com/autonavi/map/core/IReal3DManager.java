package com.autonavi.map.core;

/**
 * The bundle service of the map's real-3D buildings.
 */
public interface IReal3DManager {
}
