/*
 * Forwards a tag and message to Logger2's info log, unfiltered.
 */
package com.amap.api.services.a;

import unnamed.Logger2;

/**
 * 调试日志
 */
public final class j1 {

    public static void a(String tag, String msg) {
        Logger2.i(tag, msg);
    }
}
