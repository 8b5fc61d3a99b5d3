package com.sharetrip.navisdk.utils;

import android.app.Application;

import com.valdevia.global.AMapAppGlobal;

public class AdapterEnv {
    /**
     * The running Application, once the start has set it.
     */
    public static Application getApplication() {
        return AMapAppGlobal.getApplication();
    }
}
