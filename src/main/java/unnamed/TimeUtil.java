package unnamed;

import android.os.SystemClock;

/**
 * Times spans of work on the monotonic clock.
 */
public final class TimeUtil {
    public static final double MILLIS_PER_NANO = 1e-6;

    public static long now() {
        return SystemClock.elapsedRealtimeNanos();
    }

    public static double elapsedMillis(long startTime) {
        return (now() - startTime) * MILLIS_PER_NANO;
    }
}
