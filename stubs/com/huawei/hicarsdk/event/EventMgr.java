package com.huawei.hicarsdk.event;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.util.LogUtils;

/**
 * Stand-in for the HiCar SDK's event sender: an event reaches HiCar only when HiCar is installed;
 * otherwise its remote service is not running.
 */
public class EventMgr {

    public interface Callback {
        void onResult(Bundle result);
    }

    public static void sendEvent(Context context, int eventType, Bundle data, Callback callback) throws RemoteServiceNotRunning {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hicar", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RemoteServiceNotRunning();
        }
        LogUtils.i("EventMgr", "sendEvent " + eventType + " " + data);
    }
}
