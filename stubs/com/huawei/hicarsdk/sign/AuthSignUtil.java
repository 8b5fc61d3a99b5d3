package com.huawei.hicarsdk.sign;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the HiCar SDK's caller check: HiCar is trusted only when it is installed as a
 * system app; any caller it cannot verify that way is refused.
 */
public class AuthSignUtil {
    public static boolean isHiCarSystemApp(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.huawei.hicar", 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
