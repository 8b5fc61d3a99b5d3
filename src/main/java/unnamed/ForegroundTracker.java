package unnamed;

/**
 * Counts the map activity's resumes and keeps the time of the last one.
 */
public final class ForegroundTracker {
    public static final ForegroundTracker INSTANCE = new ForegroundTracker();
    public int resumeCount;
    public long lastResumeTime;

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    public void onResume() {
        resumeCount++;
        lastResumeTime = System.currentTimeMillis();
    }
}
