package unnamed;

/**
 * 异常与普通日志, 经 {@link Logger} 写入
 */
public class Logger2 {
    public static final String TAG = "Logger2";

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void log(Throwable t) {
        logError(t);
    }

    public static void error(Throwable t) {
        logError(t);
    }

    public static void logException(Throwable t) {
        logError(t);
    }

    public static void logThrowable(Throwable t) {
        logError(t);
    }

    public static void logWarn(Throwable t) {
        Logger.w(TAG, android.util.Log.getStackTraceString(t));
    }

    public static void logError(Throwable t) {
        Logger.e(TAG, String.valueOf(t), t);
    }
}
