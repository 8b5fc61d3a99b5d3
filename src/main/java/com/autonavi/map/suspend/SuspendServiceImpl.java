package com.autonavi.map.suspend;

/**
 * The bundle of the map's suspend (floating) widgets: nothing in this app calls its members.
 */
public class SuspendServiceImpl implements ISuspendService {
}
