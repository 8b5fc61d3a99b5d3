package unnamed;

import com.valdevia.android.keep.api.IKeepAliveService;

/**
 * Work that waits until the map activity has launched: keeping the app alive.
 */
public final class StartupTasks {
    public static final StartupTasks INSTANCE = new StartupTasks();

    public static StartupTasks getInstance() {
        return INSTANCE;
    }

    public void runAfterLaunch() {
        IKeepAliveService keepAlive = ServiceLocator.getService(IKeepAliveService.class);
        if (keepAlive != null) {
            keepAlive.startKeepAlive();
        }
    }
}
