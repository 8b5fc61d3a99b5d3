package unnamed;

import android.util.Log;

/**
 * Log of the Wi-Fi P2P link: to the system log and to the listener the app set (errors and
 * warnings as e, the rest as i).
 */
public final class P2pLogger {
    private static volatile DalberenWifiP2pManager.LogListener listener;

    public static void setListener(DalberenWifiP2pManager.LogListener logListener) {
        listener = logListener;
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        DalberenWifiP2pManager.LogListener l = listener;
        if (l != null) {
            l.e(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
        DalberenWifiP2pManager.LogListener l = listener;
        if (l != null) {
            l.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        DalberenWifiP2pManager.LogListener l = listener;
        if (l != null) {
            l.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        DalberenWifiP2pManager.LogListener l = listener;
        if (l != null) {
            l.i(tag, msg);
        }
    }
}
