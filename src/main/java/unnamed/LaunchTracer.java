package unnamed;

import com.valdevia.android.alc.api.IAlcService;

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
            log("ajx shown");
        }
    }

    private static void log(String what) {
        ServiceLocator.getService(IAlcService.class).debug("paas.main", "launch", what + " after " + (System.currentTimeMillis() - START) + " ms");
    }

    public static void onResume() {
        if (!resumed) {
            resumed = true;
            log("resumed");
        }
    }
}
