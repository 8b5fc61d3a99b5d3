/*
 * Builds debug log material by reading the calling frame's file, method and line from a stack
 * trace and formatting messages as "[method():line]" followed by the text. Each entry point
 * returns at once unless DEBUG is set.
 */
package unnamed;

public class LogUtils2 {
    public static boolean DEBUG;

    public static class CallerInfo {
        public String methodName;
        public int lineNumber;
        public String fileName;
    }

    /**
     * Reads index 1 of the trace, which is the caller of the frame that created the throwable.
     * With a trace of zero or one frames, every field stays null or zero.
     */
    public static CallerInfo getCallerInfo(StackTraceElement[] elements) {
        CallerInfo info = new CallerInfo();
        if (elements.length > 1) {
            String className = elements[1].getFileName();
            // strip the ".java" suffix from the source file name
            if (className.endsWith(".java")) {
                className = className.substring(0, className.length() - 5);
            }
            info.fileName = className;
            info.methodName = elements[1].getMethodName();
            info.lineNumber = elements[1].getLineNumber();
        }
        return info;
    }

    /**
     * Skips String.format when no args are given, so a literal "%" in a plain message does not
     * throw.
     */
    public static String formatArgs(String content, Object... args) {
        return args.length == 0 ? content : String.format(content, args);
    }

    public static String buildMessage(CallerInfo caller, String content, Object... args) {
        return "[" + caller.methodName + "():" + caller.lineNumber + "]" + formatArgs(content, args);
    }

    public static void logThrowable(Throwable t) {
        if (!DEBUG) {
            return;
        }
        CallerInfo caller = getCallerInfo(t.getStackTrace());
        String tag = caller.fileName;
    }

    public static void logDebug(String content, Object... args) {
        if (!DEBUG) {
            return;
        }
        // A fresh Throwable's trace has this method at index 0, so index 1 is the code that called
        // logDebug.
        CallerInfo caller = getCallerInfo(new Throwable().getStackTrace());
        buildMessage(caller, content, args);
        String tag = caller.fileName;
    }

    public static void logInfo(String content, Object... args) {
        if (!DEBUG) {
            return;
        }
        CallerInfo caller = getCallerInfo(new Throwable().getStackTrace());
        buildMessage(caller, content, args);
        String tag = caller.fileName;
    }

    public static void logWarn(String content, Object... args) {
        if (!DEBUG) {
            return;
        }
        CallerInfo caller = getCallerInfo(new Throwable().getStackTrace());
        buildMessage(caller, content, args);
        String tag = caller.fileName;
    }

}
