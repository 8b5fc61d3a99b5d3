package com.autonavi.minimap.ajx3.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the AJX3 engine's PictureFactory: makes the drawable that shows a loaded bitmap.
 */
public final class PictureFactory {
    private PictureFactory() {
    }

    public static Drawable edit(Context context, Bitmap bitmap, PictureParams params) {
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
