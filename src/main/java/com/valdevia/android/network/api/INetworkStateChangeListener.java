/*
 * Receives the new NetworkType when the connection state changes.
 */
package com.valdevia.android.network.api;

/**
 * 网络状态变化监听
 */
public interface INetworkStateChangeListener {
    void networkStateChanged(NetworkType netType);
}
