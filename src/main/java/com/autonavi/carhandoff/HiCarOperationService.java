package com.autonavi.carhandoff;

import android.os.Bundle;

import com.amap.api.services.a.v5;
import com.autonavi.minimap.bundle.share.api.IAMapCarHandOffApiService;
import com.huawei.hicarsdk.controller.AbstractCarOperationService;
import com.huawei.hicarsdk.util.LogUtils;

/**
 * The app's HiCar service: HiCar starting and stopping connects and disconnects the car hand-off
 * link, and HiCar keeps the connection while a hand-off listener exists. The app shows no HiCar
 * cards or media, so those calls are logged and answered empty.
 */
public class HiCarOperationService extends AbstractCarOperationService {
    private static final String TAG = "HiCarOperationService";

    private static IAMapCarHandOffApiService handOff() {
        return v5.a().getBundleService(IAMapCarHandOffApiService.class);
    }

    @Override
    public void hiCarStarted(Bundle data) {
        handOff().setCarHandoffConnected(true);
    }

    @Override
    public void hiCarStopped(Bundle data) {
        handOff().setCarHandoffConnected(false);
    }

    @Override
    public boolean isKeepConnect() {
        return handOff().isExitHandOffListener();
    }

    @Override
    public void callBackApp(Bundle data) {
        LogUtils.i(TAG, "callBackApp " + data);
    }

    @Override
    public void removeCard(int cardId) {
        LogUtils.i(TAG, "removeCard " + cardId);
    }

    @Override
    public Bundle callMediaStart(Bundle data) {
        return new Bundle();
    }

    @Override
    public Bundle callMediaDestroy(Bundle data) {
        return new Bundle();
    }

    @Override
    public Bundle callMediaRestart(Bundle data) {
        return new Bundle();
    }
}
