package com.autonavi.minimap.ajx3.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the AJX3 engine's image callback (the engine is not served): receives the result of
 * one image load, the decoded bitmap or a failure with the drawable to show instead.
 */
public interface ImageCallback {
    void onBitmapLoaded(Bitmap bitmap);

    void onBitmapFailed(Drawable errorDrawable);
}
