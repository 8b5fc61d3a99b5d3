package com.autonavi.jni.vmap.dsl;

/**
 * Stand-in for the map engine's (vmap) event observer: receives the engine's events as JSON.
 */
public interface IVmapEventsObserver {
    void onEventsCallback(int type, String data, String extra);
}
