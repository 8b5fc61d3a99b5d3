/*
 * Runnable queue whose add and remove calls lock on the queue itself; remove() returns null when
 * empty instead of throwing.
 */
package unnamed;

import java.util.LinkedList;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;

public class ThreadTaskQueue extends LinkedList<Runnable> {
    /**
     * Weak keys let an entry disappear once its thread is garbage-collected.
     */
    public static final WeakHashMap<Thread, ThreadTaskQueue> looperQueues = new WeakHashMap<>();
    /**
     * Starts with zero permits, so the first acquire blocks until a release.
     */
    public final Semaphore readySignal = new Semaphore(0);
    public TaskQueueHandler taskHandler;

    @Override
    public final boolean add(Runnable object) {
        synchronized (this) {
            return super.add(object);
        }
    }

    @Override
    public final Runnable remove() {
        synchronized (this) {
            if (isEmpty()) {
                return null;
            }
            return super.remove();
        }
    }

    @Override
    public final boolean remove(Object o) {
        synchronized (this) {
            return super.remove(o);
        }
    }
}
