package com.autonavi.minimap.ajx3.loader.picasso;

import android.graphics.Bitmap;

/**
 * Stand-in for the AJX3 image loader's memory cache: decoded bitmaps by key, bounded in bytes.
 */
public class LruCache {
    private final android.util.LruCache<String, Bitmap> map;

    public LruCache(int maxSize) {
        map = new android.util.LruCache<String, Bitmap>(Math.max(1, maxSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getAllocationByteCount();
            }
        };
    }

    public Bitmap get(String key) {
        return map.get(key);
    }

    public void set(String key, Bitmap bitmap) {
        map.put(key, bitmap);
    }

    public void clear() {
        map.evictAll();
    }
}
