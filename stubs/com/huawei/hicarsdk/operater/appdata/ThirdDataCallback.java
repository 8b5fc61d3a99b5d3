package com.huawei.hicarsdk.operater.appdata;

import com.huawei.hicarsdk.b.c;

/**
 * Stand-in for the HiCar SDK's wrapper of the callback a value goes back to HiCar through.
 */
public class ThirdDataCallback {
    public final c callback;

    public ThirdDataCallback(c callback) {
        this.callback = callback;
    }
}
