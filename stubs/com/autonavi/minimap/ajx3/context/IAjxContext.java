package com.autonavi.minimap.ajx3.context;

/**
 * Stand-in for the AJX3 engine's page context: the running page a native view or module
 * belongs to.
 */
public interface IAjxContext {
}
