package com.huawei.hicarsdk.b;

import android.os.IInterface;

/**
 * Stand-in for the HiCar SDK's binder callback that takes a value the app sends to HiCar.
 */
public interface c extends IInterface {
}
