package com.autonavi.map.core;

/**
 * The bundle service of the map engine's version.
 */
public interface IAEVersionManager {
}
