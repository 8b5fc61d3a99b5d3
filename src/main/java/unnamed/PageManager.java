/*
 * Keeps, for each page host, the page-state and activity-state listeners registered for it, and
 * passes page appear or cover and activity lifecycle events on to them. The maps are guarded by
 * the class lock. Notifications copy the listeners under the lock and call them outside it, so a
 * listener may register or drop listeners without a concurrent-modification error. The current
 * page is found through the navigator held by PageLifecycleRegistry.
 */
package unnamed;

import android.content.res.Configuration;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pages' listener registry and the way to the current page of the page stack.
 */
public final class PageManager {
    /**
     * IdentityHashMap compares hosts by reference, so two pages that are equal under equals still
     * keep separate lists; an entry stays until unregisterPage or releasePage removes it.
     */
    public static final Map<ViewLayerHost, List<PageStateListener>> pageListeners = new IdentityHashMap<>();
    public static final Map<ViewLayerHost, List<ActivityStateListener>> activityListeners = new IdentityHashMap<>();

    public static synchronized void addPageListener(ViewLayerHost host, PageStateListener listener) {
        listOf(pageListeners, host).add(listener);
    }

    public static synchronized void addActivityListener(ViewLayerHost host, ActivityStateListener listener) {
        listOf(activityListeners, host).add(listener);
    }

    /**
     * Drops the page's page listeners.
     */
    public static synchronized void unregisterPage(ViewLayerHost host) {
        pageListeners.remove(host);
    }

    /**
     * Drops the page's activity listeners.
     */
    public static synchronized void releasePage(ViewLayerHost host) {
        activityListeners.remove(host);
    }

    public static void notifyPageAppear(ViewLayerHost host) {
        for (PageStateListener listener : snapshot(pageListeners, host)) {
            listener.onAppear();
        }
    }

    public static void notifyPageCover(ViewLayerHost host) {
        for (PageStateListener listener : snapshot(pageListeners, host)) {
            listener.onCover();
        }
    }

    /**
     * event: 1 start, 2 resume, 3 pause, 4 stop.
     */
    public static void notifyActivity(int event) {
        List<ActivityStateListener> all = new ArrayList<>();
        // All hosts' activity listeners are gathered into one copy, so every registered page hears
        // each activity event, not only the current one.
        synchronized (PageManager.class) {
            for (List<ActivityStateListener> list : activityListeners.values()) {
                all.addAll(list);
            }
        }
        for (ActivityStateListener listener : all) {
            if (event == 1) {
                listener.onActivityStart();
            } else if (event == 2) {
                listener.onActivityResume();
            } else if (event == 3) {
                listener.onActivityPause();
            } else {
                // Any event other than 1, 2 or 3 counts as stop; for example, 0 or 5 calls
                // onActivityStop.
                listener.onActivityStop();
            }
        }
    }

    /**
     * The top page of the current page stack, or null.
     */
    public static Object current() {
        PageNavigator navigator = PageLifecycleRegistry.getContext();
        return navigator == null ? null : navigator.getTopPage();
    }

    public static ViewLayerHost getCurrentPage() {
        Object page = current();
        return page instanceof ViewLayerHost ? (ViewLayerHost) page : null;
    }

    public static ViewLayerHost getCurrentHost() {
        return getCurrentPage();
    }

    public static ViewLayerHost getViewLayerHost() {
        return getCurrentPage();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        ViewLayerHost page = getCurrentPage();
        // Only a current page that is an AbstractBasePage gets the change; with no navigator or
        // another kind of host nothing happens.
        if (page instanceof AbstractBasePage) {
            ((AbstractBasePage) page).onConfigurationChanged(newConfig);
        }
    }

    /**
     * Callers must hold the class lock; both callers are synchronized.
     */
    private static <L> List<L> listOf(Map<ViewLayerHost, List<L>> map, ViewLayerHost host) {
        List<L> list = map.get(host);
        if (list == null) {
            list = new ArrayList<>();
            map.put(host, list);
        }
        return list;
    }

    /**
     * A host with no list gets a new empty list, so the notify loops need no null check.
     */
    private static synchronized <L> List<L> snapshot(Map<ViewLayerHost, List<L>> map, ViewLayerHost host) {
        List<L> list = map.get(host);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
