package unnamed;

/**
 * 日志
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
