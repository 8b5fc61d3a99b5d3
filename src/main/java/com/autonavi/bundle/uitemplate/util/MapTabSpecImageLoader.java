/*
 * Image-load callbacks are turned into notifications tagged with a key. ImageTarget receives the
 * prepare, loaded and failed events and passes each one to its UrlTarget listener along with the
 * key it was built with, so one listener can tell several loads apart. An event is passed on only
 * while a listener is set and canceled is false. The loader keeps its current ImageTarget in
 * target.
 */
package com.autonavi.bundle.uitemplate.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.amap.api.services.location.g5;

import unnamed.CacheTier;

/**
 * 根据URL加载图片并处理加载结果
 */
public final class MapTabSpecImageLoader {
    public ImageTarget target;

    public static final class ImageTarget extends g5 {
        public final String key;
        public UrlTarget listener;
        /**
         * Once set to true, every later event from this target is dropped, even if a listener is
         * still attached; the shown methods only read this flag.
         */
        public boolean canceled;

        public ImageTarget(String key) {
            this.key = key;
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
            // The same null-and-canceled guard appears in all three callbacks, so a target created
            // without a listener simply swallows its events.
            if (this.listener != null && !this.canceled) {
                this.listener.onPrepareLoad(key, placeHolderDrawable);
            }
        }

        @Override
        public final void onBitmapLoaded(Bitmap bitmap, CacheTier loadedFrom) {
            if (this.listener != null && !this.canceled) {
                this.listener.onBitmapLoaded(key, bitmap, loadedFrom);
            }
        }

        @Override
        public final void onBitmapFailed(Drawable e) {
            if (this.listener != null && !this.canceled) {
                this.listener.onBitmapFailed(key, e);
            }
        }
    }

    /**
     * 根据URL加载图片的回调
     */
    public interface UrlTarget {
        void onPrepareLoad(String url, Drawable placeHolderDrawable);

        void onBitmapLoaded(String url, Bitmap bitmap, CacheTier loadedFrom);

        void onBitmapFailed(String url, Drawable errorDrawable);

        void onCancel(String url);
    }
}
