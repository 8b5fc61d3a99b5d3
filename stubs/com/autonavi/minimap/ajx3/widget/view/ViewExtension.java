package com.autonavi.minimap.ajx3.widget.view;

/**
 * Stand-in for the AJX3 engine's native view interface: the sizes the page declared for it, in
 * standard units.
 */
public interface ViewExtension {
    float getSize(String name);
}
