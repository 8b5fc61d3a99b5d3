package com.autonavi.bundle.mapevent;

/**
 * The bundle service of map events.
 */
public interface IMapEventService {
}
