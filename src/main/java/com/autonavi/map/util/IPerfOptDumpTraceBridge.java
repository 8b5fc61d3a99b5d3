package com.autonavi.map.util;

/**
 * The bundle service of performance trace dumps.
 */
public interface IPerfOptDumpTraceBridge {
}
