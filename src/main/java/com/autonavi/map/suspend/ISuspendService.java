package com.autonavi.map.suspend;

/**
 * The bundle service of the map's suspend (floating) widgets.
 */
public interface ISuspendService {
}
