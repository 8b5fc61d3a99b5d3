/*
 * The logging and reporting sink for the CRO code: debug and release flags, plain messages, and
 * key-value extras reports.
 */
package unnamed;

import java.util.Map;

/**
 * CRO 日志与上报
 */
public interface CroLogger {

    boolean isDebug();

    boolean isRelease();

    void log(String msg);

    void reportExtras(Map<String, String> extras);
}
