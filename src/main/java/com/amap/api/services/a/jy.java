/*
 * Checks whether the given context holds a permission; a null context counts as not granted.
 */
package com.amap.api.services.a;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app holds a permission.
 */
public final class jy {
    public static boolean a(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
