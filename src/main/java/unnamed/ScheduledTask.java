package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A task handed to an executor, holding the executor's Future: dispose() cancels it, and
 * interrupts a run under way on another thread when interruptOnCancel is set.
 */
public class ScheduledTask extends AtomicReference<Future<?>> implements Callable<Object>, Disposable {
    private static final long serialVersionUID = 1811839108042568751L;
    public static final Future<?> FINISHED = new FutureTask<Void>(() -> null);
    public static final Future<?> DISPOSED = new FutureTask<Void>(() -> null);
    public final Runnable runnable;
    public final boolean interruptOnCancel;
    public volatile Thread runner;

    public ScheduledTask(Runnable runnable, boolean interruptOnCancel) {
        this.runnable = runnable;
        this.interruptOnCancel = interruptOnCancel;
    }

    /** Runs the task once; an error goes to RxJavaPlugins. */
    @Override
    public Object call() {
        runner = Thread.currentThread();
        try {
            runnable.run();
        } catch (Throwable e) {
            RxJavaPlugins.onError(e);
        } finally {
            runner = null;
            lazySet(FINISHED);
        }
        return null;
    }

    /** Keeps the executor's Future; if the task was disposed already, the Future is cancelled. */
    public void setFuture(Future<?> future) {
        if (!compareAndSet(null, future) && get() == DISPOSED) {
            future.cancel(interruptOnCancel && runner != Thread.currentThread());
        }
    }

    @Override
    public void dispose() {
        Future<?> f = get();
        if (f != FINISHED && f != DISPOSED) {
            f = getAndSet(DISPOSED);
            if (f != null && f != FINISHED && f != DISPOSED) {
                f.cancel(interruptOnCancel && runner != Thread.currentThread());
            }
        }
    }
}
