/*
 * Watches the device's Wi-Fi connection and reports changes as Handler messages. The constructor
 * gets the WifiManager, caches the current connection info and registers a receiver for Wi-Fi
 * state-change broadcasts. If an SSID is already known, it also posts message 4102 with that SSID,
 * quotes removed. After that, the receiver posts 4102 with the SSID on CONNECTED and 4113 on
 * DISCONNECTED. getIpAddress refreshes the cached info and formats its address as dotted text.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Parcelable;

import java.util.Objects;

public final class WifiMonitor {

    public final Context context;

    public final WifiManager wifiManager;

    public final Handler handler;


    public WifiInfo connectionInfo;

    public WifiMonitor(Context context, Handler handler) {

        this.context = context;
        this.handler = handler;

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectionInfo = wifiManager.getConnectionInfo();

        // wifiStateReceiver is already set at this point, because field initializers run before
        // the constructor body.
        registerReceiver();

        if (connectionInfo != null && connectionInfo.getSSID() != null) {
            connectionInfo.getSSID();
            handler.obtainMessage(4102,
                    stripQuotes(connectionInfo.getSSID())).sendToTarget();
        }

    }

    // Removes the surrounding double quotes from an SSID, if present
    public static String stripQuotes(final String str) {
        String res = str;
        if ((res != null) && (res.length() > 0) && (res.charAt(0) == '"')) {
            // When the first character is a quote, this drops both the first and the last
            // character, so "\"Home\"" becomes Home. The last character is not checked.
            res = res.substring(1, res.length() - 1);
        }
        return res;
    }

    public final String getIpAddress() {
        connectionInfo = wifiManager.getConnectionInfo();

        if (connectionInfo == null) {
            return null;
        }

        int i = connectionInfo.getIpAddress();
        // The int stores the address low byte first, so 0x0101A8C0 gives 192.168.1.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }


    public final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo.State networkInfo = NetworkInfo.State.DISCONNECTED;

            // The NetworkInfo extra in the broadcast is used first; without it, the state comes
            // from ConnectivityManager's Wi-Fi network.
            Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (parcelable != null) {
                networkInfo = ((NetworkInfo) parcelable).getState();
            } else {
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            }


            Objects.toString(networkInfo);
            // Only CONNECTED and DISCONNECTED post messages; other states such as CONNECTING send
            // nothing.
            if (networkInfo == NetworkInfo.State.CONNECTED) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                handler.obtainMessage(4102, stripQuotes(wifiInfo.getSSID())).sendToTarget();
                wifiInfo.getSSID();
            } else if (networkInfo == NetworkInfo.State.DISCONNECTED) {
                handler.obtainMessage(4113).sendToTarget();
            }
        }
    };

    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // This action string is the value of WifiManager.NETWORK_STATE_CHANGED_ACTION.
        filter.addAction("android.net.wifi.STATE_CHANGE");
        context.registerReceiver(this.wifiStateReceiver, filter);
    }

}
