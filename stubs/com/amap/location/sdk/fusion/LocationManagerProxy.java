package com.amap.location.sdk.fusion;

/**
 * Stand-in for the map-app location SDK's fused-location manager (a device service, not rebuilt
 * here): keeps its debug-log and RTK-mock switches.
 */
public class LocationManagerProxy {
    private static final LocationManagerProxy INSTANCE = new LocationManagerProxy();
    private volatile boolean debugLog;
    private volatile boolean rtkMock;

    public static LocationManagerProxy getInstance() {
        return INSTANCE;
    }

    public boolean isDebugLogEnable() {
        return debugLog;
    }

    public void setDebugLogEnable(boolean enable) {
        debugLog = enable;
    }

    public boolean isRTKMockEnable() {
        return rtkMock;
    }

    public void enableRTKMock(boolean enable) {
        rtkMock = enable;
    }
}
