/*
 * Two counters drive the transitions. started counts activities between onActivityStarted and
 * onActivityStopped, and created counts those between onActivityCreated and onActivityDestroyed.
 * Listeners are registered statically and called on a copy of the list. BaseService instances in
 * the ComponentRegistry get the foreground and background signals after the listeners do. The
 * instance acts only once it is registered as the Application's activity lifecycle callbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valdevia.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities: the app comes to the foreground with its first started activity,
 * goes to the background when the last one stops and exits when the last one is destroyed. Live
 * activities are kept in the ActivityStack, and the resumed one is the app's top activity.
 */
public final class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    public static final AppStateMonitor INSTANCE = new AppStateMonitor();
    /**
     * Guarded by the class lock through addListener, removeListener and snapshot; callbacks
     * iterate only a copy.
     */
    public static final List<AppState.Listener> listeners = new ArrayList<>();
    public int started;
    public int created;

    public static synchronized void addListener(AppState.Listener listener) {
        listeners.add(listener);
    }

    public static synchronized void removeListener(AppState.Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Copying under the lock lets a listener add or remove listeners during a callback without
     * disturbing the loop, and the lock stays free while listeners run.
     */
    private static synchronized List<AppState.Listener> snapshot() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().push(activity);
        created++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old value, so only the change from 0 to 1 fires. Example: A
        // starts (0 to 1, foreground), B starts (1 to 2, nothing), A stops (2 to 1), B stops (1 to
        // 0, background).
        if (started++ == 0) {
            for (AppState.Listener listener : snapshot()) {
                listener.onForeground(activity.getClass());
            }
            // Services are told after the listeners, and only registered IBaseService entries that
            // are BaseService get the call.
            for (IBaseService service : ComponentRegistry.getAll(IBaseService.class)) {
                if (service instanceof BaseService) {
                    ((BaseService) service).onAppForeground();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume records the activity globally and tells the ActivityStack about it.
        AMapAppGlobal.setActivity(activity);
        ActivityStack.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            for (AppState.Listener listener : snapshot()) {
                listener.onBackground(activity.getClass());
            }
            for (IBaseService service : ComponentRegistry.getAll(IBaseService.class)) {
                if (service instanceof BaseService) {
                    ((BaseService) service).onAppBackground();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().remove(activity);
        // Exit fires when the created count returns to 0, after the activity has been removed from
        // the stack. The class passed is that of the last destroyed activity.
        if (--created == 0) {
            for (AppState.Listener listener : snapshot()) {
                listener.onExit(activity.getClass());
            }
        }
    }
}
