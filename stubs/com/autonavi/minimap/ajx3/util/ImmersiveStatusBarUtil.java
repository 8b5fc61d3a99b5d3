package com.autonavi.minimap.ajx3.util;

import android.app.Activity;
import android.os.Build;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the AJX3 engine's status bar helper: sets the status bar colour and sets it again
 * when the activity regains focus.
 */
public final class ImmersiveStatusBarUtil {
    private static final Map<Activity, Integer> colors = new WeakHashMap<>();

    public static boolean isDeviceSupportImmersive() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static void setStatusBarDarkMode(Activity activity, int color) {
        colors.put(activity, color);
        activity.getWindow().setStatusBarColor(color);
    }

    public static void onActivityFocused(Activity activity) {
        Integer color = colors.get(activity);
        if (color != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
