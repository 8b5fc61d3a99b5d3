/*
 * Fans log-level notifications out to registered listeners through one shared instance.
 * Registration goes through the main thread: the async add and remove calls act at once when
 * already on it, and otherwise post the change to the UI executor. In that case the change is not
 * yet visible when they return. The notify methods run on the caller's thread and walk the live
 * list, calling each non-null listener's method for that level.
 */
package unnamed;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.utils.os.UiExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListenerDispatcher implements IListenerDispatcher {
    /**
     * This is a plain ArrayList with no locking; registration order is notification order, and
     * contains and remove use equals.
     */
    public final List<IListenerDispatcher.Listener> listeners = new ArrayList();

    public static ListenerDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void addListenerAsync(@NonNull IListenerDispatcher.Listener listener) {
        if (this.isMainThread()) {
            this.addListener(listener);
        } else {
            // The add is posted from a background thread, so a notification sent right after this
            // call may still miss the new listener.
            UiExecutor.post(new Runnable() {
                public void run() {
                    ListenerDispatcher.addListenerInternal(ListenerDispatcher.this, listener);
                }
            });
        }
    }

    public void removeListenerAsync(@NonNull IListenerDispatcher.Listener listener) {
        if (this.isMainThread()) {
            this.removeListener(listener);
        } else {
            // Removal is likewise deferred, so the listener can still receive notifications until
            // the posted task runs.
            UiExecutor.post(new Runnable() {
                public void run() {
                    ListenerDispatcher.removeListenerInternal(ListenerDispatcher.this, listener);
                }
            });
        }
    }

    /**
     * This can be called from any thread; unlike the async variants, it changes the list directly
     * on the caller's thread.
     */
    public final void addListener(@NonNull IListenerDispatcher.Listener listener) {
        // Adding a listener equal to one already present does nothing, so each listener is
        // notified at most once per call.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public final void removeListener(@NonNull IListenerDispatcher.Listener listener) {
        this.listeners.remove(listener);
    }

    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void notifyVerbose(@Nullable Class<?> klass, String message) {
        // A null class suppresses the notification entirely, while message is passed through even
        // when null. A listener that adds or removes listeners from inside its callback can make
        // the fail-fast iterator throw ConcurrentModificationException.
        if (klass != null && !this.listeners.isEmpty()) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                IListenerDispatcher.Listener listener = (IListenerDispatcher.Listener)iterator.next();
                if (listener != null) {
                    listener.onVerbose(klass, message);
                }
            }
        }

    }

    @Override
    public void notifyDebug(@Nullable Class<?> klass, String message) {
        if (klass != null && !this.listeners.isEmpty()) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                IListenerDispatcher.Listener listener = (IListenerDispatcher.Listener)iterator.next();
                if (listener != null) {
                    listener.onDebug(klass, message);
                }
            }
        }

    }

    @Override
    public void notifyWarn(@Nullable Class<?> klass, String message) {
        if (klass != null && !this.listeners.isEmpty()) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                IListenerDispatcher.Listener listener = (IListenerDispatcher.Listener)iterator.next();
                if (listener != null) {
                    listener.onWarn(klass, message);
                }
            }
        }

    }

    @Override
    public void notifyTrace(@Nullable Class<?> klass, String message) {
        if (klass != null && !this.listeners.isEmpty()) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                IListenerDispatcher.Listener listener = (IListenerDispatcher.Listener)iterator.next();
                if (listener != null) {
                    listener.onTrace(klass, message);
                }
            }
        }

    }

    @Override
    public void notifyError(@Nullable Class<?> klass, String message) {
        if (klass != null && !this.listeners.isEmpty()) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                IListenerDispatcher.Listener listener = (IListenerDispatcher.Listener)iterator.next();
                if (listener != null) {
                    listener.onError(klass, message);
                }
            }
        }

    }

    @Override
    public void notifyInfo(@Nullable Class<?> klass, String message) {
        if (klass != null && !this.listeners.isEmpty()) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                IListenerDispatcher.Listener listener = (IListenerDispatcher.Listener)iterator.next();
                if (listener != null) {
                    listener.onInfo(klass, message);
                }
            }
        }

    }

    /**
     * These static helpers are called from the posted runnables; they apply the change through
     * addListener and removeListener, so the duplicate check still holds.
     */
    public static void removeListenerInternal(ListenerDispatcher dispatcher, IListenerDispatcher.Listener listener) {
        dispatcher.removeListener(listener);
    }

    public static void addListenerInternal(ListenerDispatcher dispatcher, IListenerDispatcher.Listener listener) {
        dispatcher.addListener(listener);
    }

    /**
     * This is the holder idiom: INSTANCE is created on first use of this class, and the outer
     * getInstance always returns it.
     */
    public static class InstanceHolder {
        public static final ListenerDispatcher INSTANCE = new ListenerDispatcher();

        public static ListenerDispatcher getInstance() {
            return INSTANCE;
        }
    }
}
