/*
 * Turns a throwable into its stack trace text through Android's Log helper.
 */
package unnamed;

import android.util.Log;

/**
 * 异常堆栈文本
 */
public class ThrowableUtil {

    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
