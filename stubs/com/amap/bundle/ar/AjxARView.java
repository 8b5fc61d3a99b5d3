package com.amap.bundle.ar;

import android.content.Context;
import android.view.View;

import unnamed.ArEventListener;
import unnamed.ArViewProperty;

/**
 * Stand-in for the AR bundle's AJX view (the AR engine is not served): a plain view, with the
 * callback types its property takes.
 */
public class AjxARView extends View {

    public AjxARView(Context context) {
        super(context);
    }

    public interface ArEventCallback extends ArEventListener {
    }

    public interface AttributeUpdateCallback extends ArViewProperty.AttributeUpdateListener {
    }
}
