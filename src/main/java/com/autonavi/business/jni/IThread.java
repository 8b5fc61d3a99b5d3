package com.autonavi.business.jni;

/**
 * A thread the native engine posts its tasks to: the task pointer runs after delay milliseconds.
 */
public abstract class IThread {
    public abstract void post(long ptr, long delay);
}
