package com.amap.api.services.a;

/**
 * Runs before the location plugin is loaded: marks the load in the plugin trace.
 */
public final class ni {
    public static void a() {
        com.amap.api.services.location.w2.d();
    }
}
