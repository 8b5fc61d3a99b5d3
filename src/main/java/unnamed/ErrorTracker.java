/*
 * Logs a business error locally, then sends the same four fields through
 * EventReporter.reportEvent.
 */
package unnamed;

/**
 * 业务错误上报
 */
public class ErrorTracker {

    public static void report(String type, String action, String msg, String code) {
        Logger.e(type, action + " " + code + ": " + msg);
        EventReporter.reportEvent(type, action, msg, code);
    }
}
