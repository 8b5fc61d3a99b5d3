package com.autonavi.minimap.ajx3.widget.property;

import android.view.View;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.dom.AjxDomNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AJX3 engine's binding of a native view to its DOM node: it keeps the
 * attributes it is given.
 */
public class BaseProperty<V extends View> {
    public final V mView;
    public final IAjxContext mAjxContext;
    public final AjxDomNode mNode = new AjxDomNode();
    public final Map<String, Object> attributes = new HashMap<>();

    public BaseProperty(V view, IAjxContext ajxContext) {
        this.mView = view;
        this.mAjxContext = ajxContext;
    }

    public void updateAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public void updateAttribute(String key, Object value, boolean isStyle, boolean notify, boolean animate, boolean force) {
        updateAttribute(key, value);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public V getView() {
        return mView;
    }
}
