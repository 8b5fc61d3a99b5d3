package com.autonavi.minimap.ajx3.dom;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AJX3 engine's DOM node of a native view: the attributes and styles the page
 * gave it and its layout height in standard units.
 */
public class AjxDomNode {
    public final Map<String, Object> attributes = new HashMap<>();
    public final Map<Integer, Object> styles = new HashMap<>();
    public float height;

    public Object getAttributeValue(String name) {
        return attributes.get(name);
    }

    public Object getStyleValue(int key, int state) {
        return styles.get(key);
    }

    public float getHeight() {
        return height;
    }
}
