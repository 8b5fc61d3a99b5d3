package com.autonavi.minimap.bundle.share.api;

/**
 * The car link that carries hand-off data: told whether anyone listens, and sends the data.
 */
public interface OnCarHandOffProxyCallback {
    void onExistStateChanged(boolean exist);

    void sendCarHandOffData(int type, int subType, String taskId, String taskName, String userNick, int interceptUserId);
}
