/*
 * Native work is moved onto a Java executor here: post wraps the native pointer in a Runnable
 * that, after delay milliseconds on TaskExecutor's shared instance, hands the pointer back to
 * NativeThread.nativePost.
 */
package com.autonavi.business.jni;

import java.util.concurrent.TimeUnit;

import unnamed.TaskExecutor;

/**
 * Implementation of IThread APIs.
 */

public class BlmNativeThreadHandler extends IThread {
    @Override
    public void post(final long ptr, long delay) {
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                NativeThread.nativePost(ptr);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
}
