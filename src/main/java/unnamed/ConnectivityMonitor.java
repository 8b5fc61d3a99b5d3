/*
 * A lifecycle-bound connectivity watcher: onStart begins watching, onStop ends it, and the nested
 * listener hears each change.
 */
package unnamed;

/**
 * 随生命周期启停的网络连接监听
 */
public interface ConnectivityMonitor extends LifecycleListener {

    void onStart();

    void onStop();

    void onDestroy();

    interface ConnectivityMonitorListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
