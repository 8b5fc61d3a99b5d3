/*
 * Adapts an Activity to the ActivityBridge that services receive. The activity serves as both
 * activity and context, while config and root directory come from the app context found through
 * ServiceLocator.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The map activity as the services see it, with the app's own context and config.
 */
public class HostBridge implements ActivityBridge {
    public final Activity activity;
    /**
     * An empty anonymous presenter, created once per bridge and returned as is on each call.
     */
    public final ActivityPresenter presenter = new ActivityPresenter() {
    };

    public HostBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looked up anew on every call with no caching, so it reflects whatever AppContextProvider is
     * registered at that moment.
     */
    private ActivityCallback app() {
        return ServiceLocator.getService(AppContextProvider.class).getAppContext();
    }

    @Override
    public ActivityPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Application getApplication() {
        return activity.getApplication();
    }

    @Override
    public AppConfig2 getConfig() {
        return app().getConfig();
    }

    @Override
    public String getRootDir() {
        return app().getRootDir();
    }
}
