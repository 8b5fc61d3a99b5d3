/*
 * Forwards any Throwable unchanged to Logger2.logError.
 */
package unnamed;

/**
 * 异常日志
 */
public class ExceptionLogger {

    public static void log(Throwable t) {
        Logger2.logError(t);
    }
}
