package com.autonavi.map.util;

/**
 * The bundle service of map helpers.
 */
public interface IMapUtil {
}
