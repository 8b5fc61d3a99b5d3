package unnamed;

import com.valdevia.android.alc.api.IAlcService;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs an AJX page's show and hide; type "2" is a page-stack change, "1" an activity change.
 */
public final class PageEventReporter {

    public static void report(String event, String type) {
        Map<String, String> log = new HashMap<>();
        log.put("event", event);
        log.put("type", type);
        ServiceLocator.getService(IAlcService.class).addALCLog("ajx_page", log);
    }
}
