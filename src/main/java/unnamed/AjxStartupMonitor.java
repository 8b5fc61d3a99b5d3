package unnamed;

/**
 * When the first AJX page showed after the process started.
 */
public final class AjxStartupMonitor {
    public static final AjxStartupMonitor INSTANCE = new AjxStartupMonitor();
    public final long startTime = System.currentTimeMillis();
    public long firstShownTime;

    public static AjxStartupMonitor getInstance() {
        return INSTANCE;
    }

    public void onAjxShown() {
        if (firstShownTime == 0) {
            firstShownTime = System.currentTimeMillis();
        }
    }
}
