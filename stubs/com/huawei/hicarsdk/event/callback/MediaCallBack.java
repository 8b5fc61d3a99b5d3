package com.huawei.hicarsdk.event.callback;

import android.os.Bundle;

/**
 * Stand-in for the HiCar SDK's media hooks: each gives the result bundle sent back to HiCar.
 */
public interface MediaCallBack {
    Bundle callMediaStart(Bundle data);

    Bundle callMediaDestroy(Bundle data);

    Bundle callMediaRestart(Bundle data);
}
