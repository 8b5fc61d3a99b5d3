package com.huawei.hicarsdk.event.callback;

import android.os.Bundle;

import com.huawei.hicarsdk.util.LogUtils;

/**
 * Stand-in for the HiCar SDK's store of pending event results: no event waits for one here.
 */
public class ResultStore {
    private static final ResultStore INSTANCE = new ResultStore();

    public static ResultStore getInstance() {
        return INSTANCE;
    }

    public void callBack(String id, Bundle data) {
        LogUtils.w("ResultStore", "no pending event " + id);
    }
}
