package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

public final class SignalHelper {
    /**
     * The Wi-Fi signal level of the current connection, 0 (none) to 4 (full); 0 when it can't be
     * read.
     */
    public static int getWifiSignal(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
        } catch (Exception e) {
            return 0;
        }
    }
}
