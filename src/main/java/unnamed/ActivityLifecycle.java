/*
 * Tracks one activity by registering for the whole application's activity callbacks and ignoring
 * every other activity. Start, stop and destroy update two flags and fan out to the listeners. A
 * new listener has the current state replayed to it at once, and after destroy the callbacks are
 * unregistered.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The lifecycle of one activity: its start, stop and destroy reach the listeners. It follows the
 * activity through the application's activity callbacks.
 */
public class ActivityLifecycle implements Lifecycle, Application.ActivityLifecycleCallbacks {
    public final Activity activity;
    public final Set<LifecycleListener> listeners = new CopyOnWriteArraySet<>();
    public boolean isStarted;
    public boolean isDestroyed;

    public ActivityLifecycle(@NonNull Activity activity) {
        this.activity = activity;
        // Registration happens here, so tracking begins at construction; an activity that had
        // already started reads as stopped until its next start.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void addListener(@NonNull LifecycleListener listener) {
        listeners.add(listener);
        // Replay order: destroyed wins, then started; otherwise, including before any start, the
        // listener gets onStop. Adding a listener that is already in the set still replays the
        // state to it.
        if (isDestroyed) {
            listener.onDestroy();
        } else if (isStarted) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    @Override
    public void removeListener(@NonNull LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (activity != this.activity) {
            return;
        }
        // The flag is set before notifying, so a listener added during the loop still gets onStart
        // through the replay in addListener.
        isStarted = true;
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (activity != this.activity) {
            return;
        }
        isStarted = false;
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity != this.activity) {
            return;
        }
        isDestroyed = true;
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
        // Unregistering after destroy ends all callbacks; isDestroyed stays true, so later
        // listeners get only onDestroy.
        this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
