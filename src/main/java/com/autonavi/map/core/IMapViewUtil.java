package com.autonavi.map.core;

/**
 * The bundle service of map view helpers.
 */
public interface IMapViewUtil {
}
