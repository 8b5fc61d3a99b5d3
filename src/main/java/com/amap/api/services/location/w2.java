package com.amap.api.services.location;

import unnamed.Logger2;

/**
 * Location plugin debug log: the trace points log only while the debug flag {@link #a} is set.
 */
public final class w2 {
    public static boolean a = false;

    public static void a() {
        trace("a");
    }

    public static void b() {
        trace("b");
    }

    public static void c() {
        trace("c");
    }

    public static void d() {
        trace("d");
    }

    public static void a(Throwable t) {
        Logger2.logThrowable(t);
    }

    private static void trace(String point) {
        if (a) {
            Logger2.i("w2", point);
        }
    }
}
