package com.huawei.hicarsdk.builder;

import com.huawei.hicarsdk.util.LogUtils;

/**
 * Stand-in for the HiCar SDK's card manager: there are no cards to drop when HiCar stops.
 */
public class CardMgr {
    public static void disconnect() {
        LogUtils.i("CardMgr", "disconnect");
    }
}
