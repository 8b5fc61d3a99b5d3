package com.huawei.hicarsdk.operater.event;

import android.os.Bundle;

/**
 * Stand-in for the HiCar SDK's connection hooks.
 */
public interface CommonCallBack {
    void hiCarStarted(Bundle data);

    void hiCarStopped(Bundle data);

    boolean isKeepConnect();
}
