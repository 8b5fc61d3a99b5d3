package com.huawei.hicarsdk.listen;

import android.os.Bundle;

import com.huawei.hicarsdk.util.LogUtils;

/**
 * Stand-in for the HiCar SDK's event listener centre: no listener is bound here.
 */
public class ListenCentre {
    private static final ListenCentre INSTANCE = new ListenCentre();

    public static ListenCentre getInstance() {
        return INSTANCE;
    }

    public void eventChanged(Bundle data) {
        LogUtils.i("ListenCentre", "eventChanged " + data);
    }

    public void disconnectToService() {
        LogUtils.i("ListenCentre", "disconnectToService");
    }
}
