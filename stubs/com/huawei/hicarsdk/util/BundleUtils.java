package com.huawei.hicarsdk.util;

import android.os.Bundle;

/**
 * Stand-in for the HiCar SDK's bundle reader: a missing string reads "".
 */
public class BundleUtils {
    public static String getString(Bundle bundle, String key) {
        String value = bundle == null ? null : bundle.getString(key);
        return value == null ? "" : value;
    }
}
