/*
 * Sends one exposure log per launch ad to the ALC service under "openapppage", and keeps a static
 * list of every ad recorded as shown. The two are separate calls, so a caller that wants both must
 * make both.
 */
package unnamed;

import com.valdevia.android.alc.api.IAlcService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports the launch ads that were shown.
 */
public final class OperationReporter {
    /**
     * Every ad shown since the app started.
     */
    public static final List<AdItem> shown = new ArrayList<>();

    public static void reportExposure(List<AdItem> items) {
        for (AdItem item : items) {
            Map<String, String> log = new HashMap<>();
            log.put("action", "exposure");
            log.put("link", item.link);
            ServiceLocator.getService(IAlcService.class).addALCLog("openapppage", log);
        }
    }

    public static void recordShown(List<AdItem> items) {
        // Duplicates are kept, so recording the same ad twice lists it twice.
        shown.addAll(items);
    }
}
