/*
 * Process-wide static holders for the Application, the top activity and the map activity.
 * Activities are held through weak references so they can be garbage-collected. Their getters
 * return null before the first set, or once the activity has been collected.
 */
package com.valdevia.global;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * 全局持有 Application 与当前的 Activity
 */
public class AMapAppGlobal {
    private static Application sApplication;
    /**
     * Starting with an empty reference lets the getters return null, not throw, before any set.
     */
    private static WeakReference<Activity> sTopActivity = new WeakReference<>(null);
    private static WeakReference<Activity> sNewMapActivity = new WeakReference<>(null);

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

    /** 地图主 Activity (NewMapActivity), 未创建或已回收时为 null */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T getNewMapActivity() {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) sNewMapActivity.get();
    }

    public static void setNewMapActivity(Activity activity) {
        sNewMapActivity = new WeakReference<>(activity);
    }
}
