package com.huawei.hicarsdk.operater.appdata;

/**
 * Stand-in for the HiCar SDK's value hook: an app that has values for HiCar overrides it.
 */
public interface ThirdAppDataCallback {
    default void sendValueToHiCar(String key, ThirdDataCallback callBack) {
    }
}
