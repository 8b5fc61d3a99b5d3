package com.autonavi.minimap.ajx3.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the AJX3 engine's page view: it keeps whether its page shows and the data handed
 * to the page on its last show, and renders no script.
 */
public class AjxView extends FrameLayout {
    public boolean showing;
    public boolean lastShowVisible;
    public Object lastShowData;
    public boolean lastHidePaused;

    public AjxView(Context context) {
        super(context);
    }

    public void pageShow(boolean visible, Object data) {
        showing = true;
        lastShowVisible = visible;
        lastShowData = data;
    }

    public void pageHide(boolean paused) {
        showing = false;
        lastHidePaused = paused;
    }
}
