/*
 * A task that reads the hand-off link from the shared l0 state when it runs, not when it is built,
 * and sends its stored fields through it; nothing is sent if no link is set by then.
 */
package com.amap.api.services.location;

import com.autonavi.minimap.bundle.share.api.OnCarHandOffProxyCallback;

/**
 * Sends one hand-off task's data through the car link, when one is set.
 */
public final class k0 implements Runnable {
    private final l0 state;
    private final int subType;
    private final String taskId;
    private final String taskName;
    private final String userNick;
    private final int type;
    private final int interceptUserId;

    public k0(l0 state, int subType, String taskId, String taskName, String userNick, int type, int interceptUserId) {
        this.state = state;
        this.subType = subType;
        this.taskId = taskId;
        this.taskName = taskName;
        this.userNick = userNick;
        this.type = type;
        this.interceptUserId = interceptUserId;
    }

    @Override
    public void run() {
        // Read once into a local because b is volatile and may change between the null check and
        // the call.
        OnCarHandOffProxyCallback link = state.b;
        if (link != null) {
            link.sendCarHandOffData(type, subType, taskId, taskName, userNick, interceptUserId);
        }
    }
}
