package com.autonavi.minimap.ajx3.core;

/**
 * Stand-in for the AJX3 engine's handle on a script function passed to native code.
 */
public interface JsFunctionCallback {
}
