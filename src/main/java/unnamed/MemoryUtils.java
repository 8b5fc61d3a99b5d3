/*
 * Reads the system's memory snapshot by asking ActivityManager to fill a new MemoryInfo. A null
 * context or a missing service gives null.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存信息
 */
public class MemoryUtils {

    /** null when the ActivityManager can't be had. */
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager manager = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, so the new instance holds the result.
        manager.getMemoryInfo(info);
        return info;
    }
}
