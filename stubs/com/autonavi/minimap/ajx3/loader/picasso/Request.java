package com.autonavi.minimap.ajx3.loader.picasso;

import android.net.Uri;

/**
 * Stand-in for the AJX3 image loader's Request: the image to load and the size wanted, if any.
 */
public class Request {
    public final Uri uri;
    public final int targetWidth;
    public final int targetHeight;

    public Request(Uri uri, int targetWidth, int targetHeight) {
        this.uri = uri;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public boolean hasSize() {
        return targetWidth != 0 || targetHeight != 0;
    }
}
