package com.amap.jni.ar;

import android.view.View;

/**
 * Stand-in for the AR engine (native, not served): it keeps the view it renders into and the
 * page context it is bound to, and renders nothing.
 */
public class AMapAREngine {
    public final View view;
    public final Object shadow;

    public AMapAREngine(View view, Object shadow) {
        this.view = view;
        this.shadow = shadow;
    }
}
