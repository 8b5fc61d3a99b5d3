/*
 * Chooses a connectivity monitor when build runs: with ACCESS_NETWORK_STATE granted, a
 * ReceiverMonitor over the application context; otherwise a NoOpLifecycleListener. On onStart,
 * ReceiverMonitor reads the current state and registers for CONNECTIVITY_ACTION broadcasts. On
 * each broadcast it compares the new state with the stored one and calls the listener only on a
 * change. onStop unregisters, and a later onStart reads the state again and re-registers.
 */
package unnamed;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

/**
 * Builds a monitor that follows connectivity broadcasts while started, or, without the
 * ACCESS_NETWORK_STATE permission, one that does nothing.
 */
public class DefaultConnectivityMonitorFactory implements ComponentBuilder {

    @NonNull
    @Override
    public ConnectivityMonitor build(@NonNull Context context,
            @NonNull ConnectivityMonitor.ConnectivityMonitorListener listener) {
        // The permission is checked only at build time, so granting it later does not change a
        // monitor that was already built.
        boolean granted = context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED;
        // The application context is used so the registered receiver does not keep an Activity
        // alive.
        return granted ? new ReceiverMonitor(context.getApplicationContext(), listener) : new NoOpLifecycleListener();
    }

    /**
     * Registers for connectivity broadcasts while started and tells the listener each time the
     * device goes on or off line.
     */
    public static final class ReceiverMonitor extends BroadcastReceiver implements ConnectivityMonitor {
        public final Context context;
        public final ConnectivityMonitor.ConnectivityMonitorListener listener;
        public boolean isConnected;
        public boolean isRegistered;

        public ReceiverMonitor(Context context, ConnectivityMonitor.ConnectivityMonitorListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean wasConnected = isConnected;
            isConnected = isConnected(context);
            // A broadcast that leaves the state unchanged, such as one sent while still connected,
            // produces no callback.
            if (wasConnected != isConnected) {
                listener.onConnectivityChanged(isConnected);
            }
        }

        @Override
        public void onStart() {
            // The flag makes repeated onStart calls register only once.
            if (isRegistered) {
                return;
            }
            // Registering for this sticky broadcast delivers the current state at once. Because
            // the baseline is read first, that delivery matches it and fires nothing.
            isConnected = isConnected(context);
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            isRegistered = true;
        }

        @Override
        public void onStop() {
            // unregisterReceiver throws for a receiver that is not registered; the flag prevents
            // that when onStop is called twice.
            if (isRegistered) {
                context.unregisterReceiver(this);
                isRegistered = false;
            }
        }

        /**
         * onDestroy does nothing, so the receiver is released only through onStop.
         */
        @Override
        public void onDestroy() {
        }

        @SuppressWarnings("deprecation")
        public static boolean isConnected(Context context) {
            NetworkInfo info = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            // With no active network the result is false, and a network that is only connecting
            // also counts as disconnected.
            return info != null && info.isConnected();
        }
    }
}
