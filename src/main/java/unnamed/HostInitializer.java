package unnamed;

import android.app.Activity;

/**
 * Makes the map activity the main view of the app's services.
 */
public final class HostInitializer {

    public static void init(Activity activity) {
        HostBridge bridge = new HostBridge(activity);
        for (IBaseService service : ComponentRegistry.getAll(IBaseService.class)) {
            if (service instanceof BaseService) {
                ((BaseService) service).onMainViewCreate(bridge);
            }
        }
    }
}
