package com.amap.api.services.location;

import java.util.concurrent.TimeUnit;

import unnamed.AndroidSchedulers;

/**
 * Runs a task on the main thread after a delay.
 */
public final class v10 {
    public static void a(Runnable task, long delayMillis) {
        AndroidSchedulers.main().postDelayed(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
