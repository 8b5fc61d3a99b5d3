/*
 * Listens for Wi-Fi Direct broadcasts and turns connection changes into socket actions on the
 * P2pSocketManager passed in. register2 must run with a context before onReceive can fire. It
 * subscribes to state, peer, connection and this-device changes, and unregister2 removes the
 * subscription. When a connection broadcast reports a connected network, the group owner calls
 * startServer and any other member calls connect with the owner's host address. A disconnected
 * report calls stopConnect2 and then unInit2 on the DalberenWifiP2pManager singleton, while state
 * and peer-list broadcasts are received but not acted on.
 */
package com.dalberen.wifip2pclient.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import unnamed.P2pLogger;
import unnamed.P2pSocketManager;
import unnamed.DalberenWifiP2pManager;

public class DalberenWifiP2pReceiver extends BroadcastReceiver {
    /**
     * Receives the startServer or connect call chosen in onReceive; fixed at construction.
     */
    public final P2pSocketManager listener;

    public DalberenWifiP2pReceiver(P2pSocketManager listener) {
        this.listener = listener;
    }

    /**
     * Returns false only for a null context. Android throws IllegalArgumentException when the
     * receiver is not registered; that case is logged and the method still returns true.
     */
    public boolean unregister2(Context context) {
        if (context == null) {
            P2pLogger.warn("SophonWifiP2pReceiver",
                    "unregister() context is null");
            return false;
        }

        P2pLogger.debug("SophonWifiP2pReceiver", "unregister()");

        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            P2pLogger.warn(
                    "SophonWifiP2pReceiver",
                    "unregister() IllegalArgumentException:" + e.getMessage());
        }

        return true;
    }

    /**
     * 注册广播
     */
    public boolean register2(Context context) {
        // A null context returns false without registering. Otherwise the method returns true even
        // when registerReceiver threw and only a warning was logged.
        if (context == null) {
            P2pLogger.warn("SophonWifiP2pReceiver",
                    "register() context is null");
            return false;
        }

        P2pLogger.debug("SophonWifiP2pReceiver", "register()");

        IntentFilter filter = new IntentFilter();
        // P2P网络的可用性发生了变化时通知的广播
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        // 设备未发现可用节点或可用的节点有更新时通知的广播
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        // 连接节点的状态发生变化时通知的广播
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        // 节点name发生变化时通知
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        try {
            context.registerReceiver(this, filter);
        }catch (IllegalArgumentException e) {
            P2pLogger.warn(
                    "SophonWifiP2pReceiver",
                    "register() IllegalArgumentException:" + Log.getStackTraceString(e));
        }

        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            // 节点列表变化不做处理
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            // 连接状态改变, 正在连接或断开连接
            NetworkInfo networkInfo = intent
                    .getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            WifiP2pInfo p2pInfo = intent
                    .getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
            WifiP2pGroup p2pGroupInfo = intent
                    .getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP);

            P2pLogger.debug("SophonWifiP2pReceiver", "onReceive(): connected p2pInfo:" + p2pInfo);

            if (networkInfo.isConnected()) {
                // The owner address is read before the role is checked, so it is logged in both
                // branches even though a group owner does not use it.
                String gropOwnerAddress = p2pInfo.groupOwnerAddress.getHostAddress();
                P2pLogger.debug("SophonWifiP2pReceiver", "onReceive(): gropOwnerAddress:" + gropOwnerAddress);

                // Both groupFormed and isGroupOwner must be true to start the server. Any other
                // connected state, such as a formed group where this device is a client, connects
                // to the owner's address.
                if (p2pInfo.groupFormed && p2pInfo.isGroupOwner) {
                    // 组长就是服务器
                    listener.startServer();
                } else {
                    listener.connect(gropOwnerAddress);
                }
            } else {
                // 连接断开或者未开始连接
                P2pLogger.warn("SophonWifiP2pReceiver", "onReceive(): disconnected");
                // Runs for every connection broadcast whose network is not connected, including
                // one that arrives before any connection was made. The connection is stopped
                // before the manager is un-initialised.
                DalberenWifiP2pManager.getInstance().stopConnect2();
                DalberenWifiP2pManager.getInstance().unInit2();
            }
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            WifiP2pDevice device = intent
                    .getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            // The device extra is only logged, and only when it is present.
            if (null !=  device) {
                P2pLogger.debug("SophonWifiP2pReceiver", "LocalDeviceName Device:" + device);
            }
        }
    }
}
