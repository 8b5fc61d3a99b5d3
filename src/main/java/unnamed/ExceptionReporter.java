/*
 * Passes a Throwable straight to Logger2.logError; nothing else is sent.
 */
package unnamed;

/**
 * 异常上报
 */
public class ExceptionReporter {

    public static void report(Throwable t) {
        Logger2.logError(t);
    }
}
