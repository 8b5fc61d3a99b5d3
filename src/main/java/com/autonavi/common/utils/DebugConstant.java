package com.autonavi.common.utils;

/**
 * Debug switch; off in a release build.
 */
public final class DebugConstant {
    public static boolean DEBUG = false;
}
