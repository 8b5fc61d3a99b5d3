/*
 * Closes a resource, skipping null and swallowing any exception close throws.
 */
package unnamed;

import java.io.Closeable;

/**
 * 流工具
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
