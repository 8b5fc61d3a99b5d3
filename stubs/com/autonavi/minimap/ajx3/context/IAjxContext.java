package com.autonavi.minimap.ajx3.context;

import com.autonavi.jni.ajx3.platform.ackor.Parcel;
import com.autonavi.minimap.ajx3.core.EventInfo;
import com.autonavi.minimap.ajx3.dom.AjxDomTree;

/**
 * Stand-in for the AJX3 engine's page context: the running page a native view or module
 * belongs to, its DOM tree and the script events sent to it.
 */
public interface IAjxContext {

    Object getShadow();

    AjxDomTree getDomTree();

    void invokeJsEvent(EventInfo eventInfo);

    void invokeJsEvent(String eventName, long nodeId, Parcel param, Object extra);
}
