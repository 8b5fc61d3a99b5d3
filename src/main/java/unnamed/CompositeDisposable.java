/*
 * Collects Disposable2 items so they can be disposed together. add keeps items in the set until
 * clear or dispose runs. release copies and empties the set under the object's lock, then disposes
 * each copy. After dispose, add disposes its argument at once and returns false, and delete and
 * remove return false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds subscriptions and tasks: clear() disposes those held, dispose() does the same and
 * disposes every later one at once.
 */
public final class CompositeDisposable implements Disposable, TaskParent {
    /**
     * LinkedHashSet ignores duplicates and keeps insertion order, so items are disposed in the
     * order they were first added.
     */
    private Set<Disposable2> resources = new LinkedHashSet<>();
    /**
     * Volatile lets add skip the lock once disposal is seen.
     */
    private volatile boolean disposed;

    @Override
    public boolean add(Disposable2 d) {
        if (d == null) throw new NullPointerException("d is null");
        // The outer check skips locking after disposal, and the inner one under the lock catches a
        // dispose that ran in between.
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    resources.add(d);
                    return true;
                }
            }
        }
        // A disposed container disposes the item at once so the caller is not left holding it.
        d.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable2 d) {
        // Only an item that was actually held is disposed, so a stray remove never disposes a
        // foreign item.
        if (delete(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    /** Takes d out without disposing it. */
    public boolean delete(Disposable2 d) {
        synchronized (this) {
            // After dispose the set is already empty, so false here also means the container was
            // disposed.
            return !disposed && resources.remove(d);
        }
    }

    public void clear() {
        release(false);
    }

    @Override
    public void dispose() {
        release(true);
    }

    private void release(boolean dispose) {
        List<Disposable2> held;
        synchronized (this) {
            // Once disposed, both clear and dispose return at once, so each item is disposed at
            // most one time.
            if (disposed) {
                return;
            }
            // clear passes false, so the flag stays down and later adds are still kept.
            disposed = dispose;
            // The copy lets the dispose calls run outside the lock, so other threads' add and
            // delete calls are not blocked by that work.
            held = new ArrayList<>(resources);
            resources.clear();
        }
        for (Disposable2 d : held) {
            d.dispose();
        }
    }
}
