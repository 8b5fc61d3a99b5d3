/*
 * Static facade that delegates page and activity listener registration, unregistering and release
 * to PageManager, and holds the current PageNavigator weakly so the registry does not keep it
 * alive.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class PageLifecycleRegistry {

    public static WeakReference<PageNavigator> contextRef;

    public static void registerActivityListener(ViewLayerHost host, ActivityStateListener activity) {
        PageManager.addActivityListener(host, activity);
    }

    @Nullable
    @Deprecated
    public static ViewLayerHost getCurrentHost() {
        return PageManager.getCurrentHost();
    }

    @Nullable
    public static PageNavigator getContext() {
        // Null until setContext receives a non-null value; afterwards it can still return null
        // once the navigator has been garbage-collected.
        if (contextRef == null) {
            return null;
        } else {
            return contextRef.get();
        }
    }

    public static void setContext(@Nullable PageNavigator context) {
        // A null argument is ignored, so the previous reference stays in place rather than being
        // cleared.
        if (context != null) {
            contextRef = new WeakReference<>(context);
        }
    }

    public static void unregisterPage(ViewLayerHost host) {

        PageManager.unregisterPage(host);
    }

    public static void registerPageListener(ViewLayerHost host, PageStateListener callback) {

        PageManager.addPageListener(host, callback);
    }

    public static void releasePage(ViewLayerHost host) {

        PageManager.releasePage(host);
    }
}
