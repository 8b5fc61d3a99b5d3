package com.amap.api.services.location;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import unnamed.CacheTier;

/**
 * Target of an image load: told before loading, then of the bitmap and where it came from, or of
 * the failure.
 */
public abstract class g5 {
    public abstract void onPrepareLoad(Drawable placeHolderDrawable);

    public abstract void onBitmapLoaded(Bitmap bitmap, CacheTier loadedFrom);

    public abstract void onBitmapFailed(Drawable errorDrawable);
}
