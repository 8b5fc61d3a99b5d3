package com.amap.jni.ar;

/**
 * Stand-in for the AR engine's event receiver: debug output and events of the AR engine.
 */
public abstract class AMapAREventReceiver {
    public abstract void onDebugEvent(String eventInfo);

    public abstract void onEvent(String type, String info);
}
