/*
 * Base service whose binder accepts calls only from the uid whose package name equals
 * HICAR_PACKAGE_NAME, then routes them to subclass hooks. onBind hands out the anonymous binder
 * mCarOperateMgr. Each of its three calls reads the caller uid, checks it with checkSign, and
 * drops the call if that fails. Accepted actions go through doCallBack, which dispatches by action
 * string to event, result, app callback, card, media, start and stop handling. Uids that pass
 * callBack or keepConnect are cached in the static AUTH_RESULTES set, so later checks skip
 * AuthSignUtil.isHiCarSystemApp.
 */
package com.huawei.hicarsdk.controller;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.hicarsdk.b.b;
import com.huawei.hicarsdk.b.c;
import com.huawei.hicarsdk.builder.CardMgr;
import com.huawei.hicarsdk.event.EventMgr;
import com.huawei.hicarsdk.event.callback.MediaCallBack;
import com.huawei.hicarsdk.event.callback.ResultStore;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.listen.ListenCentre;
import com.huawei.hicarsdk.operater.appdata.ThirdAppDataCallback;
import com.huawei.hicarsdk.operater.appdata.ThirdDataCallback;
import com.huawei.hicarsdk.operater.event.CommonCallBack;
import com.huawei.hicarsdk.operater.onclick.EventCallBack;
import com.huawei.hicarsdk.sign.AuthSignUtil;
import com.huawei.hicarsdk.util.BundleUtils;
import com.huawei.hicarsdk.util.LogUtils;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractCarOperationService extends Service implements CommonCallBack, EventCallBack,
    MediaCallBack, ThirdAppDataCallback {
    private static final String TAG = "AbstractCarOperationService ";
    private static final String HICAR_PACKAGE_NAME = "com.huawei.hicar";
    /**
     * Static, so a uid accepted once stays accepted for every instance in the process; this class
     * only ever adds entries.
     */
    private static final Set<Integer> AUTH_RESULTES = new HashSet<>(1);

    private b.a mCarOperateMgr = new b.a() {
        @Override
        public void callBack(String action, Bundle value) {
            // Binder.getCallingUid is read at the start of the incoming call, so it names the
            // remote caller rather than this process.
            int id = Binder.getCallingUid();
            if (TextUtils.isEmpty(action)) {
                LogUtils.w(TAG, "action is empty!");
                return;
            }
            // An empty action is rejected before the caller check; a caller that passes is cached,
            // so its next check only needs the package name to match.
            if (!checkSign(id)) {
                return;
            }
            if (!AUTH_RESULTES.contains(id)) {
                AUTH_RESULTES.add(id);
            }
            doCallBack(action, value);
        }

        @Override
        public void getValue(String key, c value) {
            int id = Binder.getCallingUid();
            // A null reply target returns before any caller check; unlike callBack and
            // keepConnect, a passing caller is not added to AUTH_RESULTES here.
            if (value == null) {
                return;
            }
            if (!checkSign(id)) {
                return;
            }
            // The reply target is wrapped in a ThirdDataCallback and handed to sendValueToHiCar,
            // which subclasses can override.
            AbstractCarOperationService.this.sendValueToHiCar(key, new ThirdDataCallback(value));
        }

        @Override
        public boolean keepConnect() {
            int id = Binder.getCallingUid();
            if (!checkSign(id)) {
                // A rejected caller gets false; otherwise the uid is cached and the subclass's
                // isKeepConnect answer is returned.
                return false;
            }
            if (!AUTH_RESULTES.contains(id)) {
                AUTH_RESULTES.add(id);
            }
            return AbstractCarOperationService.this.isKeepConnect();
        }
    };

    /**
     * Two gates: the uid's package name must equal HICAR_PACKAGE_NAME, and either the uid is
     * already cached or AuthSignUtil.isHiCarSystemApp accepts the app context. A null package
     * manager or a null name fails.
     */
    private boolean checkSign(int id) {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }
        String packageName = packageManager.getNameForUid(id);
        if (!TextUtils.equals(HICAR_PACKAGE_NAME, packageName)) {
            return false;
        }
        // For a cached uid the && short-circuits, so isHiCarSystemApp runs only until a uid is
        // first cached.
        if (!AUTH_RESULTES.contains(id) && !AuthSignUtil.isHiCarSystemApp(getApplicationContext())) {
            LogUtils.w(TAG, "caller check digest failed!");
            return false;
        }
        return true;
    }

    private void doCallBack(String action, Bundle data) {
        LogUtils.i(TAG, "callback action: " + action);
        // Unknown actions fall to default and are ignored; an empty action never arrives because
        // callBack returns first.
        switch (action) {
            case "HiCarEventChange":
                onEventChanged(data);
                break;
            case "HiCarEventResult":
                onResult(data);
                break;
            case "HiCarCallBack":
                callBackApp(data);
                break;
            case "HiCarRemoveCard":
                if (data != null) {
                    // A missing cardId key yields -1, which is still passed to removeCard.
                    removeCard(data.getInt("cardId", -1));
                }
                break;
            case "HiCarMediaEvent":
                if (data != null) {
                    // media builds the reply Bundle first; onMediaResult then adds the requestId
                    // and sends it.
                    onMediaResult(data, media(data));
                }
                break;
            case "HiCarStarted":
                hiCarStarted(data);
                break;
            case "HiCarStopped":
                hiCarStopped(data);
                CardMgr.disconnect();
                ListenCentre.getInstance().disconnectToService();
                break;
            default:
                break;
        }
    }

    /**
     * Picks a subclass media hook by the MediaAction string; an unrecognised action yields an
     * empty Bundle, so a reply carrying only the requestId is still sent.
     */
    private Bundle media(Bundle data) {
        String action = BundleUtils.getString(data, "MediaAction");
        switch (action) {
            case "CallMediaStart":
                return callMediaStart(data);
            case "CallMediaDestroy":
                return callMediaDestroy(data);
            case "CallMediaRestart":
                return callMediaRestart(data);
            default:
                return new Bundle();
        }
    }

    private void onEventChanged(Bundle data) {
        LogUtils.i(TAG, "onEventChanged.");
        ListenCentre.getInstance().eventChanged(data);
    }

    private void onMediaResult(Bundle originData, Bundle resultData) {
        resultData.putString("requestId",
            BundleUtils.getString(originData, "requestId"));
        try {
            // If RemoteServiceNotRunning is thrown, the reply is dropped and only a warning is
            // logged.
            EventMgr.sendEvent(getApplicationContext(), 300000, resultData, null);
        } catch (RemoteServiceNotRunning remoteServicNotRunning) {
            LogUtils.w(TAG, "onMediaResult, remoteServicNotRunning!");
        }
    }

    private void onResult(Bundle data) {
        // A result without a serializedId cannot be looked up in ResultStore, so it is logged and
        // dropped.
        String id = BundleUtils.getString(data, "serializedId");
        if (TextUtils.isEmpty(id)) {
            LogUtils.w(TAG, "cant find result id");
            return;
        }
        LogUtils.i(TAG, "call back: " + id);
        ResultStore.getInstance().callBack(id, data);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i(TAG, "onBind.");
        // Every bind returns the same binder instance, so all clients go through the same checks
        // and share the static uid cache.
        return mCarOperateMgr;
    }

    @Override
    public void sendValueToHiCar(String key, ThirdDataCallback callBack) {
        ThirdAppDataCallback.super.sendValueToHiCar(key, callBack);
    }
}
