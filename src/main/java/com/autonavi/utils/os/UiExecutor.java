/*
 * Queues each task on the main Looper through one Handler, so callers on any thread can post.
 */
package com.autonavi.utils.os;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行
 */
public class UiExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        HANDLER.post(task);
    }
}
