package com.autonavi.common.utils;

import android.content.Context;

/**
 * Stand-in for the map app's remote-package configuration: the package type that the host app
 * set for this bundle (0 when none was set).
 */
public class RemotePackageConfig {
    private static int type;

    public static int getType(Context context) {
        return type;
    }

    public static void setType(int packageType) {
        type = packageType;
    }
}
