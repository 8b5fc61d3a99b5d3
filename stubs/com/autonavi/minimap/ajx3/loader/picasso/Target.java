package com.autonavi.minimap.ajx3.loader.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Stand-in for the AJX3 image loader's Target: receives what a load gives, on the main thread.
 */
public interface Target {
    void onPrepareLoad(Drawable placeHolderDrawable);

    void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

    void onGifDrawableLoaded(GifDrawable gifDrawable, Picasso.LoadedFrom from);

    void onBitmapFailed(Drawable errorDrawable);
}
