/*
 * Hands out, for each page host, a random trace id and a layer manager, each made on first request
 * and reused after that. Both maps have weak keys, so an entry goes once its host is collected.
 * The synchronized getters keep two threads from making two ids or managers for one host.
 */
package unnamed;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Per-page trace ids and layer managers, kept for as long as the page lives.
 */
public final class PageUtils {
    public static final Map<ViewLayerHost, String> traceIds = new WeakHashMap<>();
    public static final Map<ViewLayerHost, LayerManager> layerManagers = new WeakHashMap<>();

    public static synchronized String getTraceId(ViewLayerHost host) {
        String traceId = traceIds.get(host);
        if (traceId == null) {
            traceId = UUID.randomUUID().toString();
            traceIds.put(host, traceId);
        }
        return traceId;
    }

    public static String getPageName(ViewLayerHost host) {
        return host.getClass().getSimpleName();
    }

    public static synchronized LayerManager getLayerManager(ViewLayerHost host) {
        LayerManager manager = layerManagers.get(host);
        if (manager == null) {
            manager = new LayerManager(host);
            layerManagers.put(host, manager);
        }
        return manager;
    }
}
