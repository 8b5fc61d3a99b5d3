package com.autonavi.minimap.ajx3.loader.picasso;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Stand-in for the AJX3 image loader's RequestHandler: an added source of images for the Uris it
 * claims.
 */
public abstract class RequestHandler {

    public abstract boolean canHandleRequest(Request data);

    /** Returns null when nothing was loaded. */
    public abstract Result load(Request request, int networkPolicy) throws IOException;

    public static final class Result {
        public final Bitmap bitmap;
        public final Picasso.LoadedFrom loadedFrom;

        public Result(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            this.bitmap = bitmap;
            this.loadedFrom = loadedFrom;
        }
    }
}
