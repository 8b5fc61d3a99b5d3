package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on some thread or loop. Subclasses give postDelayed; post and scheduleDirect run at
 * once (a zero delay).
 */
public abstract class Scheduler {

    /**
     * Runs the task once after the delay.
     * @return a Disposable that cancels the task if it has not run yet
     */
    @NonNull
    public abstract Disposable postDelayed(@NonNull Runnable run, long delay, @NonNull TimeUnit unit);

    @NonNull
    public Disposable scheduleDirect(@NonNull Runnable run) {
        return postDelayed(run, 0L, TimeUnit.MILLISECONDS);
    }

    @NonNull
    public Disposable post(@NonNull Runnable run) {
        return scheduleDirect(run);
    }

    /**
     * Runs tasks one after another; dispose() cancels the tasks not yet run and refuses new ones.
     */
    public abstract static class Worker implements Disposable {
        /** Schedules the task to run as soon as possible. */
        @NonNull
        public abstract Disposable o00oo(@NonNull Runnable run);

        /** Schedules the task to run after the delay. */
        @NonNull
        public abstract Disposable ooo0oo00o0(@NonNull Runnable run, long delay, @NonNull TimeUnit unit);
    }
}
