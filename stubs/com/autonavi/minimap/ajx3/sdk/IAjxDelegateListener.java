package com.autonavi.minimap.ajx3.sdk;

/**
 * Stand-in for the AJX3 engine's host listener, handed to the engine at its start.
 */
public interface IAjxDelegateListener {
}
