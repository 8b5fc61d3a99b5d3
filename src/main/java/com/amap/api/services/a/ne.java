package com.amap.api.services.a;

import android.app.Activity;

import com.valdevia.global.AMapAppGlobal;

/**
 * The activity on top of the app, or null.
 */
public final class ne {

    public static Activity a() {
        return AMapAppGlobal.getTopActivity();
    }
}
