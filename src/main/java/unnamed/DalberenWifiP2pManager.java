/*
 * Runs a Wi-Fi Direct client on a dedicated background thread that finds a peer by device name,
 * connects to it and hands the resulting group to a socket manager. Public calls on the singleton
 * only post numbered messages to one handler. The handler runs them in queue order, so init2 must
 * be called before startConnect2. Discovery, peer listing, connection and connection-info steps
 * re-post themselves with delays until a group forms. unInit2 drops every pending message and
 * tears down the shared Wi-Fi P2P state held by the handler.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalberen.wifip2pclient.inner.DalberenWifiP2pReceiver;

import java.io.File;

/**
 * Process-wide entry point; every instance method either validates on the caller's thread or
 * forwards work to the handler thread.
 */
public class DalberenWifiP2pManager {

    public static final String TAG = "WifiP2pManager";
    /**
     * Bound to the looper of the thread started in the constructor, so all WifiP2pHandler state is
     * touched from that single thread.
     */
    private final Handler handler;
    /**
     * Written on the caller's thread by init2 and unInit2, and read on the handler thread only for
     * logging in initP2p; empty means not initialized.
     */
    private String nativePath = "";

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, and class
     * initialization makes that one-time creation thread-safe without locking.
     */
    private final static class SingletonHolder {
        private static final DalberenWifiP2pManager instance = new DalberenWifiP2pManager();

        public static DalberenWifiP2pManager getInstance() {
            return instance;
        }
    }

    /**
     * onInitialized is declared but never called here; onInitFailed reports validation errors 1 to
     * 3 synchronously and code 9 from release during teardown.
     */
    public interface InitListener {
        void onInitialized(String nativePath);

        void onInitFailed(int errorCode, String errorMsg);
    }

    /**
     * Sink for P2pLogger output; it is installed by init2 before any further checks, so the
     * validation errors that follow already reach it.
     */
    public interface LogListener {
        void e(String tag, String msg);

        void i(String tag, String msg);
    }

    public static DalberenWifiP2pManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The background thread is started before its looper is read, because getLooper blocks until
     * the thread has prepared one.
     */
    private DalberenWifiP2pManager() {
        HandlerThread threadHandler = new HandlerThread("WifiP2pManager");
        threadHandler.start();
        this.handler = new WifiP2pHandler(threadHandler.getLooper());
    }

    /**
     * Validates inputs synchronously and returns false on the first failure; on success it only
     * queues messages 1 and 2 and returns true before any Wi-Fi work has run.
     */
    public boolean init2(final Application application, String autoDeviceWiFiName, int port, final InitListener listener, LogListener logListener) {

        // Without a listener no failure can be reported, so this check comes first and only logs.
        if (listener == null) {
            P2pLogger.error(TAG, "init() error listener is null");
            return false;
        }

        // The log listener is replaced on every call, including calls that then fail validation.
        P2pLogger.setListener(logListener);
        P2pLogger.info(TAG, "init() SDK_Build_Id:R_1.0.2");

        if (application == null) {
            P2pLogger.error(TAG, "init() error application is null");
            listener.onInitFailed(1, "init() error application is null");
            return false;
        }

        // Accepts 1 through 65535; for example port 0 gives error code 2 with the message ending
        // in port:0.
        if (port <= 0 || port > 65535) {
            String msg = "init() error port is invalid port:" + port;
            P2pLogger.error(TAG, msg);
            listener.onInitFailed(2, msg);
            return false;
        }

        // getExternalFilesDir returns null when shared storage is unavailable; either null or a
        // missing folder yields error code 3.
        File innerPath = application.getExternalFilesDir("sophonWifiP2p");
        if (innerPath == null || !innerPath.exists()) {
            P2pLogger.error(TAG, "init() error workFolder is null");
            listener.onInitFailed(3, "init() error workFolder is null");
            return false;
        }

        // Set before the messages are posted so initP2p can log it.
        nativePath = innerPath.getAbsolutePath();

        // MSG_INIT_PARAM
        Message msgInitParam = handler.obtainMessage(1);
        // The application, port and target device name travel in one message so message 1 fills
        // the handler fields before message 2 uses them.
        msgInitParam.obj = application;
        msgInitParam.arg1 = port;
        msgInitParam.getData().putString("autoDeviceWiFiName", autoDeviceWiFiName);
        handler.sendMessage(msgInitParam);

        // MSG_INIT
        Message msgInit = handler.obtainMessage(2);
        // Queued after message 1 on the same handler, so the parameters are always stored before
        // initP2p runs.
        msgInit.obj = listener;
        handler.sendMessage(msgInit);
        return true;
    }

    public String getNativePath() {
        return nativePath;
    }

    /**
     * Posts message 3; it relies on messages 1 and 2 having been queued first, because
     * startConnect3 uses the WifiManager set up by initP2p.
     */
    public void startConnect2() {
        P2pLogger.info(TAG, "startConnect()");
        handler.sendEmptyMessage(3);
    }

    /**
     * Posts message 4, which has no initialized guard and returns early only while the P2P manager
     * is null.
     */
    public void stopConnect2() {
        P2pLogger.info(TAG, "stopConnect()");
        handler.sendEmptyMessage(4);
    }

    public void unInit2() {
        P2pLogger.info(TAG, "unInit()");
        // Clears queued and delayed messages, including pending discovery and peer retries, so
        // none of them run after the teardown message.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(5);
        // Cleared at once on the caller's thread, while release runs later on the handler thread.
        nativePath = "";
    }

    /**
     * Owns all Wi-Fi P2P state; each field is read and written only inside handleMessage or the
     * callbacks it triggers.
     */
    static class WifiP2pHandler extends Handler {

        private Application application;
        private InitListener listener;
        private P2pSocketManager socketManager;
        private int port;
        private String deviceName = "";
        /**
         * Set by a successful start and cleared only by message 5; while it is true, messages 1, 2
         * and 3 are rejected, so a start after stop is ignored until unInit2.
         */
        private boolean initialized = false;

        private WifiP2pManager p2pManager;
        private WifiP2pManager.Channel channel;
        private WifiManager wifiManager;
        private DalberenWifiP2pReceiver receiver;

        public WifiP2pHandler(@NonNull Looper looper) {
            super(looper);
        }

        /**
         * Dispatches on msg.what: 1 stores parameters, 2 builds the P2P objects, 3 starts, 4
         * stops, 5 releases, and 6 to 9 are the self-scheduling discovery, peer list, connect and
         * connection-info steps.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: {
                    if (initialized) {
                        P2pLogger.error(TAG + "-WifiP2pHandler", "init() MSG_INIT_PARAM error mBInit is true");
                        return;
                    }
                    P2pLogger.info(TAG + "-WifiP2pHandler", "MSG_INIT_PARAM");
                    application = (Application) msg.obj;
                    deviceName = msg.getData().getString("autoDeviceWiFiName");
                    port = msg.arg1;
                    break;
                }

                case 2: {
                    if (initialized) {
                        P2pLogger.error(TAG + "-WifiP2pHandler", "init() MSG_INIT error mBInit is true");
                        return;
                    }
                    P2pLogger.info(TAG + "-WifiP2pHandler", "MSG_INIT");
                    listener = (InitListener) msg.obj;
                    initP2p();
                    break;
                }

                case 3: {
                    if (initialized) {
                        P2pLogger.error(TAG + "-WifiP2pHandler", "init() MSG_START error mBInit is true");
                        return;
                    }
                    P2pLogger.info(TAG + "-WifiP2pHandler", "MSG_START");
                    startConnect3();
                    // Set only after the start work has been issued; that work is asynchronous, so
                    // a later discovery failure does not reset it.
                    initialized = true;
                    break;
                }

                case 4: {
                    P2pLogger.info(TAG + "-WifiP2pHandler", "MSG_STOP");
                    stopConnect3();
                    break;
                }

                // The flag is cleared before release so that fresh parameter, init and start
                // messages are accepted again afterwards.
                case 5: {
                    P2pLogger.info(TAG + "-WifiP2pHandler", "MSG_UN_INIT");
                    initialized = false;
                    release();
                    break;
                }

                case 6: {
                    P2pLogger.info(TAG + "-WifiP2pHandler", "MSG_DISCOVERY_PEERS");
                    discoverPeers2();
                    break;
                }

                case 7: {
                    P2pLogger.info(TAG + "-WifiP2pHandler", "MSG_REQUEST_PEERS");
                    requestPeers2();
                    break;
                }

                case 8: {
                    P2pLogger.info(TAG + "-WifiP2pHandler", "MSG_CONNECT_REMOTE_DEVICE");
                    connectRemoteDevice2((WifiP2pConfig) msg.obj);
                    break;
                }

                case 9: {
                    P2pLogger.info(TAG + "-WifiP2pHandler", "MSG_REQUEST_CONNECTION_INFO");
                    requestConnectionInfo2();
                    break;
                }

                default: {
                    P2pLogger.error(TAG + "-WifiP2pHandler", "handleMessage() error msg.what:" + msg.what);
                }
            }
        }

        /**
         * Builds the socket manager, P2P channel and broadcast receiver from the parameters stored
         * by message 1; if it is called twice without release, the older objects are replaced but
         * not unregistered.
         */
        private void initP2p() {
            P2pLogger.info(TAG + "-WifiP2pHandler", "init() application:" + application + ",dalberenDeviceWifiName:" + deviceName
                    + ",port:" + port + ",nativePath:" + DalberenWifiP2pManager.getInstance().getNativePath());

            socketManager = new P2pSocketManager(port, listener);
            p2pManager = (WifiP2pManager) application.getSystemService(Context.WIFI_P2P_SERVICE);
            // Passing the main looper makes every WifiP2pManager callback below run on the main
            // thread; those callbacks only post messages back to this handler or call the socket
            // manager.
            channel = p2pManager.initialize(application, Looper.getMainLooper(), null);
            wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
            // Records the port in the shared registry; nothing in this class removes it again.
            P2pPortRegistry.getInstance().addPort(port);

            // The receiver is given the same socket manager, so broadcast-driven events and the
            // handler act on one instance.
            receiver = new DalberenWifiP2pReceiver(socketManager);
            receiver.register2(application);
        }

        /**
         * Safe to run whether or not initP2p ran, because each resource is null-checked;
         * afterwards the fields are reset to their defaults for a new init.
         */
        private void release() {
            P2pLogger.info(TAG + "-WifiP2pHandler", "unInit()");

            if (listener != null) {
                // Teardown is reported through the failure callback with code 9 and an empty
                // message.
                listener.onInitFailed(9, "");
            }
            if (socketManager != null) {
                socketManager.stop();
            }
            if (receiver != null) {
                receiver.unregister2(application);
            }
            // Clears the shared session state together with the sockets.
            P2pSessionManager.getInstance().clear();

            p2pManager = null;
            channel = null;
            receiver = null;
            application = null;
            listener = null;
            socketManager = null;
            port = 0;
            deviceName = "";
        }

        /**
         * Turns Wi-Fi on if needed and then starts the discovery loop.
         */
        private void startConnect3() {
            P2pLogger.info(TAG + "-WifiP2pHandler", "startConnect()");
            openWifi2();
            discoverPeers2();
        }

        /**
         * setWifiEnabled returns immediately, so discovery may be issued before the radio is
         * actually up; a failed discovery is retried by its own callback.
         */
        private void openWifi2() {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
                P2pLogger.info(TAG + "-WifiP2pHandler", "openWifi(): wifi is open");
            } else {
                P2pLogger.info(TAG + "-WifiP2pHandler", "openWifi(): wifi is already open");
            }
        }

        /**
         * Removing pending message 6 first keeps at most one scheduled rediscovery, whichever path
         * calls this method.
         */
        private void discoverPeers2() {
            if (p2pManager == null) {
                P2pLogger.error(TAG + "-WifiP2pHandler", "discoverPeers() mWifiP2pManager is null");
                return;
            }

            // MSG_DISCOVERY_PEERS
            removeMessages(6);
            P2pLogger.info(TAG + "-WifiP2pHandler", "discoverPeers()");
            p2pManager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onFailure(int reasonCode) {
                    P2pLogger.error(TAG + "-WifiP2pHandler", "discoverPeers() onFailure() reasonCode:" + reasonCode);
                    // A failed discovery is retried after 10 seconds.
                    sendEmptyMessageDelayed(6, 10000L);
                }

                @Override
                public void onSuccess() {
                    P2pLogger.info(TAG + "-WifiP2pHandler", "discoverPeers() onSuccess");

                    // 30秒后重新discover
                    sendEmptyMessageDelayed(6, 30000L);

                    // 直接发消息请求peer列表
                    sendEmptyMessageDelayed(7, 500L);
                }
            });
        }

        private void requestPeers2() {
            if (p2pManager == null) {
                P2pLogger.error(TAG + "-WifiP2pHandler", "requestPeers() mWifiP2pManager is null");
                return;
            }

            P2pLogger.info(TAG + "-WifiP2pHandler", "requestPeers()");
            p2pManager.requestPeers(channel, peerListListener);
        }

        /**
         * Called on the main thread with the current peer list; it either queues a connect for the
         * peer whose name equals the target name or schedules another peer request.
         */
        private final WifiP2pManager.PeerListListener peerListListener = new WifiP2pManager.PeerListListener() {
            @Override
            public void onPeersAvailable(@Nullable WifiP2pDeviceList peerList) {

                // MSG_REQUEST_PEERS
                removeMessages(7);

                // An empty or null list schedules another request in 10 seconds; the earlier
                // removeMessages keeps only this one pending.
                if (peerList == null || peerList.getDeviceList().isEmpty()) {
                    sendEmptyMessageDelayed(7, 10000L);
                    P2pLogger.error(TAG + "-WifiP2pHandler", "onPeersAvailable() peerList is null");
                    return;
                }

                P2pLogger.info(TAG + "-WifiP2pHandler", "onPeersAvailable() peerList:" + peerList);

                // Every device in the list is checked, so two peers with the target name each
                // queue a connect message.
                for (WifiP2pDevice wifiP2pDevice : peerList.getDeviceList()) {
                    P2pLogger.info(TAG + "-WifiP2pHandler", "onPeersAvailable() wifiP2pDevice:" + wifiP2pDevice);

                    if (wifiP2pDevice == null) {
                        P2pLogger.error(TAG + "-WifiP2pHandler", "onPeersAvailable() wifiP2pDevice is null");
                        continue;
                    }

                    P2pLogger.info(TAG + "-WifiP2pHandler", "onPeersAvailable() discover deviceName:" + wifiP2pDevice.deviceName);
                    P2pLogger.info(TAG + "-WifiP2pHandler", "onPeersAvailable() target deviceName:" + deviceName);

                    // Exact, case-sensitive match on the name passed to init2.
                    if (deviceName.equals(wifiP2pDevice.deviceName)) {
                        WifiP2pConfig config = new WifiP2pConfig();
                        config.deviceAddress = wifiP2pDevice.deviceAddress;
                        // 15 is the highest group-owner intent, asking the framework to make this
                        // device the group owner when negotiating with the peer.
                        config.groupOwnerIntent = 15;
                        // MSG_CONNECT_REMOTE_DEVICE
                        Message msg = obtainMessage(8);
                        msg.obj = config;
                        sendMessage(msg);
                    } else {
                        // Each non-matching device queues its own delayed request; for example
                        // three other peers leave three pending, and the first to run clears the
                        // rest through removeMessages at the top.
                        sendEmptyMessageDelayed(7, 10000L);
                        P2pLogger.error(TAG + "-WifiP2pHandler", "onPeersAvailable() not find targetName:" + deviceName);
                    }
                }
            }
        };

        /**
         * Releases the receiver and sockets first, then asks the framework to leave any group and
         * cancel any pending connect; both results are only logged.
         */
        private void stopConnect3() {
            if (p2pManager == null) {
                P2pLogger.error(TAG + "-WifiP2pHandler", "stopConnect() mWifiP2pManager is null");
                return;
            }

            P2pLogger.info(TAG + "-WifiP2pHandler", "stopConnect()");

            // Unregistered here but not set to null, so release unregisters it again later.
            receiver.unregister2(application);
            socketManager.stop();

            // Leaves a group that has already formed.
            p2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    P2pLogger.info(TAG + "-WifiP2pHandler", "removeGroup()-stopConnect() onSuccess");
                }

                @Override
                public void onFailure(int reason) {
                    P2pLogger.error(TAG + "-WifiP2pHandler", "removeGroup()-stopConnect() onFailure reason:" + reason);
                }
            });

            // Cancels a connect that is still being negotiated.
            p2pManager.cancelConnect(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    P2pLogger.info(TAG + "-WifiP2pHandler", "cancelConnect()-stopConnect() onSuccess");
                }

                @Override
                public void onFailure(int reason) {
                    P2pLogger.error(TAG + "-WifiP2pHandler", "cancelConnect()-stopConnect() onFailure reason:" + reason);
                }
            });
        }

        /**
         * Decides this device's socket role from the group state that exists after a successful
         * connect.
         */
        private void requestConnectionInfo2() {
            if (p2pManager == null) {
                P2pLogger.error(TAG + "-WifiP2pHandler", "requestConnectionInfo() mWifiP2pManager is null");
                return;
            }

            P2pLogger.info(TAG + "-WifiP2pHandler", "requestConnectionInfo()");
            p2pManager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                @Override
                public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
                    P2pLogger.info(TAG + "-WifiP2pHandler", "onConnectionInfoAvailable() wifiP2pInfo:" + wifiP2pInfo);

                    boolean groupFormed = wifiP2pInfo.groupFormed;
                    // Group owner: accept incoming sockets as server.
                    if (groupFormed && wifiP2pInfo.isGroupOwner) {
                        P2pLogger.info(TAG + "-WifiP2pHandler", "onConnectionInfoAvailable() This device is the Group Owner.");
                        socketManager.startServer();
                    } else if (groupFormed) {
                        P2pLogger.info(TAG + "-WifiP2pHandler", "onConnectionInfoAvailable() This device is a Group Client.");
                        // Client: open a socket to the owner's address; groupOwnerAddress is read
                        // only when a group has formed.
                        socketManager.connectToServer(wifiP2pInfo.groupOwnerAddress.getHostAddress());
                    } else {
                        P2pLogger.info(TAG + "-WifiP2pHandler", "onConnectionInfoAvailable() No group has been formed yet.");
                        // 如果还没有建立就先等5秒再去重新discover
                        sendEmptyMessageDelayed(6, 5000L);
                    }
                }
            });
        }

        /**
         * Starts negotiation with the matched peer; success only means the request was accepted,
         * so the group state is queried afterwards through message 9.
         */
        private void connectRemoteDevice2(WifiP2pConfig config) {
            P2pLogger.info(TAG + "-WifiP2pHandler", "connectRemoteDevice() config:" + config);

            if (p2pManager == null || config == null) {
                P2pLogger.error(TAG + "-WifiP2pHandler", "connectRemoteDevice() invalid param mWifiP2pManager:" + p2pManager + ",config:" + config);
                return;
            }

            p2pManager.connect(channel, config, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    P2pLogger.info(TAG + "-WifiP2pHandler", "connect() onSuccess");
                    // Stops the 30-second rediscovery so a new scan does not interrupt the
                    // connection being set up.
                    removeMessages(6);
                    // MSG_REQUEST_CONNECTION_INFO
                    sendEmptyMessage(9);
                }

                @Override
                public void onFailure(int reason) {
                    P2pLogger.error(TAG + "-WifiP2pHandler", "connect() onFailure reason:" + reason);
                    // Only BUSY restarts discovery, after 2 seconds; other failure reasons are
                    // logged and rely on any discovery message still scheduled.
                    if (WifiP2pManager.BUSY == reason) {
                        sendEmptyMessageDelayed(6, 2000L);
                    }
                }
            });
        }
    }
}
