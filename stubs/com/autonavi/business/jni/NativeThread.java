package com.autonavi.business.jni;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the BLM native engine's thread entry (JNI, not rebuilt here): a task pointer names
 * a native task; nativePost runs the task stored under it, once, on the calling thread.
 */
public class NativeThread {
    /** The native side's tasks by pointer. */
    public static final Map<Long, Runnable> tasks = new ConcurrentHashMap<>();

    public static void nativePost(long ptr) {
        Runnable task = tasks.remove(ptr);
        if (task != null) {
            task.run();
        }
    }
}
