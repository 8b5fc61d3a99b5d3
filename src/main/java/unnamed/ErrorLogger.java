/*
 * Logging helpers that forward their input unchanged: each Throwable overload goes to
 * Logger2.logError, and each tag-and-message overload goes to Logger.e.
 */
package unnamed;

/**
 * 错误日志
 */
public class ErrorLogger {

    public static void log(Throwable t) {
        Logger2.logError(t);
    }

    public static void log(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public static void logError(Throwable t) {
        Logger2.logError(t);
    }

    public static void logError(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public static void logException(Throwable t) {
        Logger2.logError(t);
    }
}
