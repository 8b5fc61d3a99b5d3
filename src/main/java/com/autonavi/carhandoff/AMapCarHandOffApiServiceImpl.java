/*
 * The car hand-off service is a thin facade over the single l0 instance, which holds the ready
 * flag, the connection flag, the listener list and the proxy callback. The connection flag and the
 * listener list are read and changed inside synchronized (l0.f); the ready flag and the proxy
 * callback are accessed without that lock. Register and unregister keep the list free of
 * duplicates and report its size changes to the proxy callback. Sending data is handed to the
 * ThreadManager executor as a k0 task.
 */
package com.autonavi.carhandoff;

import com.amap.api.services.location.k0;
import com.amap.api.services.location.l0;
import com.autonavi.annotation.BundleInterface;
import com.autonavi.minimap.bundle.share.api.IAMapCarHandOffApiService;
import com.autonavi.minimap.bundle.share.api.OnCarHandOffListener;
import com.autonavi.minimap.bundle.share.api.OnCarHandOffProxyCallback;

import unnamed.ThreadManager;

/**
 * Impl IAMapCarHandOffApiService
 */
@BundleInterface(IAMapCarHandOffApiService.class)
public class AMapCarHandOffApiServiceImpl implements IAMapCarHandOffApiService {

    @Override
    public final boolean isAMapHandOffReady() {
        return l0.getInstance().d;
    }

    @Override
    public final void setAMapHandOffIsReady(boolean ready) {
        l0.getInstance().d = ready;
    }

    @Override
    public final boolean isCarHandoffConnected() {
        l0 instance = l0.getInstance();
        // Locking on l0.f orders this read with setCarHandoffConnected and with the listener
        // methods, which use the same lock.
        synchronized (l0.f) {
            return instance.c;
        }
    }

    @Override
    public final void setCarHandoffConnected(boolean connect) {
        l0 instance = l0.getInstance();
        synchronized (l0.f) {
            instance.c = connect;
        }
    }

    @Override
    public final boolean isExitHandOffListener() {
        return l0.getInstance().a();
    }

    @Override
    public final void setOnCarHandOffSendProxyCallback(OnCarHandOffProxyCallback callback) {
        l0.getInstance().b = callback;
    }

    @Override
    public final void registerCarHandOffListener(OnCarHandOffListener listener) {
        l0 instance = l0.getInstance();
        // A null listener is ignored completely: nothing is added and the proxy is not told
        // anything.
        if (listener != null) {
            synchronized (l0.f) {
                // The contains check keeps each listener at most once, so registering the same
                // listener twice leaves the size unchanged.
                if (!instance.a.contains(listener)) {
                    instance.a.add(listener);
                }
                // the first listener tells the proxy that a listener now exists
                if (instance.a.size() == 1) {
                    // This check runs even when nothing was added. Re-registering the only
                    // listener keeps the size at 1 and calls onExistStateChanged(true) a second
                    // time.
                    OnCarHandOffProxyCallback callback = instance.b;
                    if (callback != null) {
                        callback.onExistStateChanged(true);
                    }
                }
            }
        }
    }

    @Override
    public final boolean notifyCarHandOffEvent(int eventType, int initData) {
        return l0.getInstance().a(eventType, initData);
    }

    @Override
    public final void unregisterCarHandOffListener(OnCarHandOffListener listener) {
        l0 instance = l0.getInstance();
        if (listener != null) {
            synchronized (l0.f) {
                if (instance.a.contains(listener)) {
                    instance.a.remove(listener);
                }
                // no listeners left: tell the proxy
                if (instance.a.size() == 0) {
                    // This also runs whether or not the listener was found, so unregistering an
                    // unknown listener while the list is empty still reports false.
                    OnCarHandOffProxyCallback callback = instance.b;
                    if (callback != null) {
                        callback.onExistStateChanged(false);
                    }
                }
            }
        }
    }

    @Override
    public final void sendCarHandOffData(int type, int subType, String taskId, String taskName,
                                   String userNick, int interceptUserId) {
        l0 instance = l0.getInstance();
        // The work runs on the executor and this method returns without waiting for it. Note that
        // k0 takes subType first and type after userNick, which is not the order of this method's
        // parameters.
        ThreadManager.INSTANCE.executor.execute(
                new k0(instance, subType, taskId, taskName, userNick, type, interceptUserId));
    }
}
