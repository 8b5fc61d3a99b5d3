package com.amap.bundle.mapevent.impl;

import com.autonavi.bundle.mapevent.IMapEventService;

/**
 * The bundle of map events: nothing in this app calls its members.
 */
public class MapEventServiceImpl implements IMapEventService {
}
