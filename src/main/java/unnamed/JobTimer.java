/*
 * Debug-only job timing that measures elapsed realtime since a start time kept per thread.
 */
package unnamed;

import android.os.SystemClock;

import com.autonavi.common.utils.DebugConstant;
import com.autonavi.minimap.HostKeep;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

@HostKeep
public final class JobTimer {
    /**
     * Start time in SystemClock.elapsedRealtime milliseconds, one value per thread, which must be
     * set on the calling thread before logJobCost runs.
     */
    public static final ThreadLocal<Long> jobStartTime;
    public static Job jobListener;

    static {
        new HashMap<>();
        new AtomicInteger(0);
        new AtomicInteger(0);
        jobStartTime = new ThreadLocal<>();
    }

    public static void logJobCost(final String name) {
        if (DebugConstant.DEBUG) {
            long total = jobStartTime.get();
            // A non-positive start means no timing was recorded, so nothing is computed.
            if (total > 0) {
                total = SystemClock.elapsedRealtime() - total;
                String.format("Job %s cost: %d", name, total);
            }
        }
    }

    public interface Job {
    }
}
