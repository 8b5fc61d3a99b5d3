/*
 * Runs a Runnable repeatedly on an ExecutorService. Each call runs it once, then resubmits itself
 * and stores the new Future in the inherited reference, unless that reference holds DISPOSED.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * A periodic task without a period: after each run it is handed to the executor again, until
 * disposed.
 */
public final class ExecutorTask extends ScheduledTask {
    private static final long serialVersionUID = 1811839108042568753L;
    public final ExecutorService executor;

    public ExecutorTask(Runnable runnable, ExecutorService executor) {
        super(runnable, true);
        this.executor = executor;
    }

    @Override
    public Object call() {
        runner = Thread.currentThread();
        try {
            runnable.run();
            runner = null;
            Future<?> current = get();
            if (current != DISPOSED) {
                Future<?> next = executor.submit((Callable<Object>) this);
                // If the reference changed since get(), as when dispose ran, the compare fails and
                // the fresh Future is cancelled without interrupting.
                if (!compareAndSet(current, next)) {
                    // disposed meanwhile
                    next.cancel(false);
                }
            }
        } catch (Throwable e) {
            // A throw from the Runnable ends the cycle: nothing is resubmitted, and the error goes
            // to RxJavaPlugins.
            runner = null;
            RxJavaPlugins.onError(e);
        }
        return null;
    }
}
