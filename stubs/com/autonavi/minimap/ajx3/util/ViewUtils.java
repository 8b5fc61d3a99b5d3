package com.autonavi.minimap.ajx3.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the AJX3 engine's ViewUtils: view helpers.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
