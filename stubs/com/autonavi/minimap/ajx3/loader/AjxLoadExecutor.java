package com.autonavi.minimap.ajx3.loader;

import android.content.Context;

import com.autonavi.minimap.ajx3.image.PictureParams;

/**
 * Stand-in for the AJX3 engine's image load executor: loads the picture PictureParams names and
 * answers the callback.
 */
public interface AjxLoadExecutor {
    void doLoadImage(Context context, PictureParams pictureParams, ImageCallback imageCallback);
}
