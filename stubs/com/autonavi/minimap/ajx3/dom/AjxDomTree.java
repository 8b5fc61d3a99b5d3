package com.autonavi.minimap.ajx3.dom;

import android.view.View;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stand-in for the AJX3 engine's DOM tree: gives each native view it is asked about a node id.
 */
public class AjxDomTree {
    private final Map<View, Long> ids = new IdentityHashMap<>();

    public synchronized long getNodeId(View view) {
        Long id = ids.get(view);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(view, id);
        }
        return id;
    }
}
