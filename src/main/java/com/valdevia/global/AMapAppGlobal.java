package com.valdevia.global;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * 全局持有 Application 与当前的 Activity
 */
public class AMapAppGlobal {
    private static Application sApplication;
    private static WeakReference<Activity> sTopActivity = new WeakReference<>(null);

    public static Application getApplication() {
        return sApplication;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Activity getTopActivity() {
        return sTopActivity.get();
    }

    public static void setActivity(Activity activity) {
        sTopActivity = new WeakReference<>(activity);
    }
}
