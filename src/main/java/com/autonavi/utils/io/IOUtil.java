/*
 * Static helper that hands closing a Closeable to IoUtils.closeQuietly.
 */
package com.autonavi.utils.io;

import java.io.Closeable;

import unnamed.IoUtils;

/**
 * 流工具
 */
public class IOUtil {

    public static void closeQuietly(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }
}
