package com.autonavi.minimap;

/**
 * Marks a class whose name and members the host keeps as they are.
 */
public @interface HostKeep {
}
