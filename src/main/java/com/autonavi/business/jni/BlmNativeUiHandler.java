/*
 * This mirrors BlmNativeThreadHandler, but the delayed Runnable that calls
 * NativeThread.nativePost(ptr) is scheduled through AndroidSchedulers.main() instead of
 * TaskExecutor.
 */
package com.autonavi.business.jni;

import java.util.concurrent.TimeUnit;

import unnamed.AndroidSchedulers;

public class BlmNativeUiHandler extends IThread {

    @Override
    public void post(final long ptr, long delay) {
        AndroidSchedulers.main().postDelayed(new Runnable() {
            @Override
            public void run() {
                NativeThread.nativePost(ptr);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
}
