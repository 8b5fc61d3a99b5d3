/*
 * Declares how to build a ConnectivityMonitor from a Context and a listener.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ComponentBuilder {
    @NonNull
    ConnectivityMonitor build(@NonNull Context context,
        @NonNull ConnectivityMonitor.ConnectivityMonitorListener listener);
}
