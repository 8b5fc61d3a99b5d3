package com.amap.api.services.location;

/**
 * Trace point of the location debug window (logged while the location debug flag is set).
 */
public final class dj {
    public static void c() {
        w2.c();
    }
}
