package com.amap.api.services.location;

import com.autonavi.minimap.bundle.share.api.OnCarHandOffListener;
import com.autonavi.minimap.bundle.share.api.OnCarHandOffProxyCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The car hand-off state of the process: listeners (a), the sending link (b), connected (c) and
 * ready (d). The listeners and c are guarded by f.
 */
public final class l0 {
    public static final Object f = new Object();
    private static final l0 INSTANCE = new l0();
    public final List<OnCarHandOffListener> a = new ArrayList<>();
    public volatile OnCarHandOffProxyCallback b;
    public boolean c;
    public volatile boolean d;

    public static l0 getInstance() {
        return INSTANCE;
    }

    /** Whether any listener is registered. */
    public boolean a() {
        synchronized (f) {
            return !a.isEmpty();
        }
    }

    /** Gives the event to every listener; true when one of them handled it. */
    public boolean a(int eventType, int initData) {
        List<OnCarHandOffListener> listeners;
        synchronized (f) {
            listeners = new ArrayList<>(a);
        }
        boolean handled = false;
        for (OnCarHandOffListener listener : listeners) {
            handled |= listener.onCarHandOffEvent(eventType, initData);
        }
        return handled;
    }
}
