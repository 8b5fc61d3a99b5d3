/*
 * Runs dispatcher tasks on a thread pool whose waiting queue is ordered by task priority.
 */
package unnamed;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PriorityExecutor implements HttpDispatcher.DispatcherQueue {
    public final ThreadPoolExecutor executor;
    public final PriorityBlockingQueue<Runnable> queue;

    public PriorityExecutor(String name, int size) {
        Comparator<Runnable> comparator = new Comparator<Runnable>() {
            @Override
            public int compare(Runnable lhs, Runnable rhs) {
                // Higher priority comes first, and equal priorities run in sequence order, lowest
                // first. A pair where either is not a PriorityTask compares as equal.
                if ((lhs instanceof HttpDispatcher.PriorityTask) && (rhs instanceof HttpDispatcher.PriorityTask)) {
                    HttpDispatcher.PriorityTask rhs2 = (HttpDispatcher.PriorityTask) rhs;
                    int i = rhs2.priority - ((HttpDispatcher.PriorityTask) lhs).priority;
                    return i == 0 ? ((HttpDispatcher.PriorityTask) lhs).sequence - rhs2.sequence : i;
                } else {
                    return 0;
                }
            }
        };
        this.queue = new PriorityBlockingQueue<>(size, comparator);
        // Core size is size / 3 rounded, at least 1: size 6 gives 2, size 1 gives 1. Idle extra
        // threads expire after 60 milliseconds.
        this.executor = new ThreadPoolExecutor(Math.max((int) (size / 3.0 + 0.5), 1), size, 60, TimeUnit.MILLISECONDS, this.queue, new HttpDispatcher.NamedThreadFactory(name));
    }

    @Override
    public void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
