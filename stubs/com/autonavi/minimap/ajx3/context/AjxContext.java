package com.autonavi.minimap.ajx3.context;

import com.autonavi.jni.ajx3.platform.ackor.Parcel;
import com.autonavi.minimap.ajx3.core.EventInfo;
import com.autonavi.minimap.ajx3.dom.AjxDomTree;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AJX3 engine's page context: one DOM tree, and the script events sent to the
 * page kept in order (an EventInfo, or {name, node id, parcel} for the parcel form).
 */
public class AjxContext implements IAjxContext {
    public final AjxDomTree domTree = new AjxDomTree();
    public final List<Object> events = new ArrayList<>();

    @Override
    public Object getShadow() {
        return this;
    }

    @Override
    public AjxDomTree getDomTree() {
        return domTree;
    }

    @Override
    public void invokeJsEvent(EventInfo eventInfo) {
        events.add(eventInfo);
    }

    @Override
    public void invokeJsEvent(String eventName, long nodeId, Parcel param, Object extra) {
        events.add(new Object[]{eventName, nodeId, param});
    }
}
