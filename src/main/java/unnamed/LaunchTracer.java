package unnamed;

/**
 * Logs how long the launch took: to the first AJX page, and to the first resume of the map
 * activity.
 */
public final class LaunchTracer {
    public static final long START = System.currentTimeMillis();
    public static boolean ajxShown;
    public static boolean resumed;

    public static void onAjxShown() {
        if (!ajxShown) {
            ajxShown = true;
            AlcLogger.debugWithDetail("launch ajx shown after " + (System.currentTimeMillis() - START) + " ms", null);
        }
    }

    public static void onResume() {
        if (!resumed) {
            resumed = true;
            AlcLogger.debugWithDetail("launch resumed after " + (System.currentTimeMillis() - START) + " ms", null);
        }
    }
}
