package com.autonavi.minimap.bundle.share.api;

/**
 * Told of each car hand-off event; returns true when it handled the event.
 */
public interface OnCarHandOffListener {
    boolean onCarHandOffEvent(int eventType, int initData);
}
