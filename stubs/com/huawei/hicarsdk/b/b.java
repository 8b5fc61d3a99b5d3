package com.huawei.hicarsdk.b;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the HiCar SDK's binder interface of a car operation service (the car link is a
 * device, not rebuilt here): HiCar calls it in-process through the local binder.
 */
public interface b extends IInterface {
    void callBack(String action, Bundle value);

    void getValue(String key, c value);

    boolean keepConnect();

    abstract class a extends Binder implements b {
        public a() {
            attachInterface(this, "com.huawei.hicarsdk.b.b");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
