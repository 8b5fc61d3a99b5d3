package com.amap.api.services.a;

import android.app.Application;

import unnamed.ProcessNameUtils;

/**
 * Whether the location plugin may be used in this process: only in the app's main process.
 */
public final class lq {
    public static boolean a(Application application) {
        return application != null && ProcessNameUtils.isMainProcess(application);
    }
}
