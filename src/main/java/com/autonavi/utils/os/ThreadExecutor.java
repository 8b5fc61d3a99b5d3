/*
 * Passes each task to the shared TaskExecutor instance.
 */
package com.autonavi.utils.os;

import unnamed.TaskExecutor;

/**
 * 在后台线程执行
 */
public class ThreadExecutor {

    public static void post(Runnable task) {
        TaskExecutor.getInstance().execute(task);
    }
}
