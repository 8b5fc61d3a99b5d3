package unnamed;

import android.util.Log;

public final class NetLog {
    /**
     * The lowest android.util.Log level that is written.
     */
    public static int level = Log.INFO;

    public static boolean isLoggable(int logLevel) {
        return logLevel >= level;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
