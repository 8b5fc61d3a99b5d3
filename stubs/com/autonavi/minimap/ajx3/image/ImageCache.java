package com.autonavi.minimap.ajx3.image;

import android.graphics.Bitmap;

/**
 * Stand-in for the AJX3 engine's image cache (the engine is not served): only its entry type, one
 * decoded image.
 */
public class ImageCache {

    public static class Image {
        public final Bitmap bitmap;

        public Image(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
