package com.autonavi.map.util;

/**
 * The bundle of performance trace dumps: nothing in this app calls its members.
 */
public class PerfOptDumpTraceBridge implements IPerfOptDumpTraceBridge {
}
