package com.autonavi.map.suspend.refactor;

/**
 * The page that hosts the suspend (floating) widgets of the map.
 */
public interface ISuspendManagerHost {
}
