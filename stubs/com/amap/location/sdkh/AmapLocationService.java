package com.amap.location.sdkh;

/**
 * Stand-in for the map-app location SDK's location service (a device service, not rebuilt here):
 * keeps its debug-log and RTK-mock switches.
 */
public class AmapLocationService {
    private static final AmapLocationService INSTANCE = new AmapLocationService();
    private volatile boolean debugLog;
    private volatile boolean rtkMock;

    public static AmapLocationService getInstance() {
        return INSTANCE;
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
