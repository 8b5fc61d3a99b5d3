package com.autonavi.minimap.ajx3.loader.action;

import android.content.Context;
import android.view.View;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.image.PictureParams;
import com.autonavi.minimap.ajx3.loader.AjxLoadExecutor;
import com.autonavi.minimap.ajx3.loader.ImageCallback;

/**
 * Stand-in for the AJX3 engine's network image load action: the load policy flags. The stand-in
 * engine keeps no memory cache, so a sync cache load always misses.
 */
public abstract class AjxHttpLoadAction {
    public static final int POLICY_VOLATILE = 1;
    public static final int POLICY_FAST_MODE = 1 << 1;
    public static final int POLICY_PRELOAD = 1 << 2;
    public static final int POLICY_GIF = 1 << 3;
    public static final int POLICY_CALCULATE_SIZE = 1 << 4;
    public static final int POLICY_SYNC_CACHE = 1 << 5;

    public final AjxLoadExecutor mExecutor;

    public AjxHttpLoadAction(AjxLoadExecutor executor) {
        this.mExecutor = executor;
    }

    public int handleVolatile(int policy) {
        return policy | POLICY_VOLATILE;
    }

    public int handleFastMode(int policy) {
        return policy | POLICY_FAST_MODE;
    }

    public int handlePreLoadPolicy(int policy) {
        return policy | POLICY_PRELOAD;
    }

    public int handleGifPolicy(int policy) {
        return policy | POLICY_GIF;
    }

    public int handleCalculateSize(int policy) {
        return policy | POLICY_CALCULATE_SIZE;
    }

    public int handleSyncLoadCache(int policy) {
        return policy | POLICY_SYNC_CACHE;
    }

    public boolean doLoadImageSync(Context context, PictureParams params, ImageCallback callback) {
        return false;
    }

    public abstract void loadImage(Context context, PictureParams params, ImageCallback callback, View view, IAjxContext ajxContext);

    public abstract byte[] loadImage(Context context, PictureParams params);
}
