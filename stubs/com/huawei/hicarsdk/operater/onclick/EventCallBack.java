package com.huawei.hicarsdk.operater.onclick;

import android.os.Bundle;

/**
 * Stand-in for the HiCar SDK's card hooks.
 */
public interface EventCallBack {
    void callBackApp(Bundle data);

    void removeCard(int cardId);
}
