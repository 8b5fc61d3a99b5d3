/*
 * Base for per-event network checks: subclasses must implement check, while the retry limit of
 * zero, change handling and skipping all default to off.
 */
package unnamed;

import android.net.NetworkInfo;

public abstract class NetworkChecker {
    public abstract boolean check(NetworkEvent networkEvent);

    public int getRetryLimit() {
        return 0;
    }

    public boolean onNetworkChanged(boolean connected, NetworkInfo networkInfo) {
        return false;
    }

    public boolean shouldSkip() {
        return false;
    }
}
