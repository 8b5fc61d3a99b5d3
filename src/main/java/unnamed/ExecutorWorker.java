/*
 * Runs worker tasks on a scheduled executor built from a thread factory, and serves as both a
 * scheduler worker and a disposable. Immediate and delayed calls go through scheduleTask, which
 * applies the RxJavaPlugins.ooo0 hook to the runnable, wraps it, optionally registers it with a
 * parent and submits it. The direct and periodic methods use their own task wrappers. The volatile
 * disposed flag is shared by all of them: once shutdown or dispose sets it, ooo0oo00o0 returns the
 * empty disposable. Later submissions elsewhere are rejected by the shut-down executor, and the
 * catch blocks pass that exception to RxJavaPlugins.o00ooo.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ExecutorWorker extends Scheduler.Worker implements Disposable {
    public final ScheduledExecutorService executor;

    /**
     * Volatile so that a disposal made on one thread is seen by callers scheduling from other
     * threads.
     */
    public volatile boolean disposed;

    public ExecutorWorker(ThreadFactory threadFactory) {
        this.executor = SchedulerHelper.newScheduledExecutor(threadFactory);
    }

    @Override
    @NonNull
    public Disposable o00oo(@NonNull Runnable run) {
        // Passing a null unit works only because scheduleTask reads the unit when the delay is
        // positive, and zero never is.
        return ooo0oo00o0(run, 0L, null);
    }

    @Override
    @NonNull
    public Disposable ooo0oo00o0(@NonNull Runnable run, long delay, @NonNull TimeUnit unit) {
        // Once disposed, new work is dropped, and the caller gets the empty disposable instead of
        // a task.
        if (disposed) {
            return EmptyDisposable.INSTANCE;
        }
        // No parent is given here, so no container tracks the task.
        return scheduleTask(run, delay, unit, null);
    }

    /**
     * Schedules the actual task by wrapping it into a {@link ScheduledRunnable}
     * and using the {@link TaskParent} (if not null) to safely manage disposal
     * of the task.
     * @param run the Runnable instance to execute.
     * @param delay the delay amount, non-positive values indicate an non-delayed schedule
     * @param unit the time unit of the delay amount
     * @param parent the parent that manages the lifecycle of the particular task.
     * @return the ScheduledRunnable instance
     */
    @NonNull
    public ScheduledRunnable scheduleTask(Runnable run, long delay, @NonNull TimeUnit unit, @Nullable TaskParent parent) {
        // The hook runs before wrapping, so the wrapper executes the decorated runnable and not
        // the raw one.
        Runnable decoratedRun = RxJavaPlugins.ooo0(run);

        ScheduledRunnable sr = new ScheduledRunnable(decoratedRun, parent);

        // Registration comes before submission, so the parent already holds the task if it starts
        // right away. If add fails, the wrapper comes back without ever being submitted, and it
        // never runs.
        if (parent != null) {
            if (!parent.add(sr)) {
                return sr;
            }
        }

        try {
            Future<?> f;
            // A zero or negative delay, for example 0 or -5, submits the task to run as soon as
            // possible. Only a positive delay goes through schedule.
            if (delay <= 0) {
                // The cast selects the Callable overloads of submit and schedule.
                f = executor.submit((Callable<Object>)sr);
            } else {
                f = executor.schedule((Callable<Object>)sr, delay, unit);
            }
            sr.o0o0o(f);
        } catch (RejectedExecutionException ex) {
            // When the task is rejected, it is taken back out of the parent so the parent doesn't
            // keep a task that will never run. The wrapper is still returned.
            if (parent != null) {
                parent.remove(sr);
            }
            RxJavaPlugins.o00ooo(ex);
        }

        return sr;
    }

    public Disposable scheduleDirectTask(Runnable run, long delay, TimeUnit unit) {
        ScheduledTask task = new ScheduledTask(RxJavaPlugins.ooo0(run), true);

        try {
            Future<?> f;
            if (delay <= 0L) {
                f = executor.submit(task);
            } else {
                f = executor.schedule(task, delay, unit);
            }
            task.setFuture(f);
            return task;
        } catch (RejectedExecutionException ex) {
            RxJavaPlugins.o00ooo(ex);
            // A rejected direct task yields the empty disposable, not the wrapper.
            return EmptyDisposable.INSTANCE;
        }
    }

    public void shutdown() {
        if (!disposed) {
            // shutdown lets tasks that were already submitted finish, unlike dispose below.
            disposed = true;
            executor.shutdown();
        }
    }

    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            // shutdownNow interrupts running tasks and discards queued ones.
            executor.shutdownNow();
        }
    }

    public Disposable schedulePeriodicTask(Runnable run, long initialDelay, long period, TimeUnit unit) {
        Runnable decoratedRun = RxJavaPlugins.ooo0(run);

        // A non-positive period means a one-shot run. For example, period 0 with initialDelay 10
        // runs the task once after 10 units.
        if (period <= 0L) {
            ExecutorTask task = new ExecutorTask(decoratedRun, executor);
            try {
                Future<?> future = initialDelay <= 0
                        ? executor.submit(task) : executor.schedule(task, initialDelay, unit);
                task.setFuture(future);
                return task;
            } catch (RejectedExecutionException ex) {
                RxJavaPlugins.o00ooo(ex);
                return EmptyDisposable.INSTANCE;
            }
        }

        PeriodicTask periodicTask = new PeriodicTask(decoratedRun, true);

        try {
            // A positive period repeats at initialDelay, initialDelay+period,
            // initialDelay+2·period, and so on.
            Future<?> f = executor.scheduleAtFixedRate(periodicTask, initialDelay, period, unit);
            periodicTask.setFuture(f);
            return periodicTask;
        } catch (RejectedExecutionException ex) {
            RxJavaPlugins.o00ooo(ex);
            return EmptyDisposable.INSTANCE;
        }
    }

}
