package com.autonavi.minimap.bundle.share.api;

/**
 * Hands the map's tasks off to the car: the link's state, its listeners and the data sent.
 */
public interface IAMapCarHandOffApiService {
    boolean isAMapHandOffReady();

    void setAMapHandOffIsReady(boolean ready);

    boolean isCarHandoffConnected();

    void setCarHandoffConnected(boolean connect);

    boolean isExitHandOffListener();

    void setOnCarHandOffSendProxyCallback(OnCarHandOffProxyCallback callback);

    void registerCarHandOffListener(OnCarHandOffListener listener);

    boolean notifyCarHandOffEvent(int eventType, int initData);

    void unregisterCarHandOffListener(OnCarHandOffListener listener);

    void sendCarHandOffData(int type, int subType, String taskId, String taskName, String userNick, int interceptUserId);
}
