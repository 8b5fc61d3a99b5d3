/*
 * Owns one shared scheduled pool of four core daemon threads and hands it out as an executor, a
 * delayed runner and Schedulers. Threads are named task-1, task-2 and so on, and end after 30 idle
 * seconds. ExecutorScheduler either schedules directly on the pool, or, when given its own
 * executor, uses the pool only as a timer and runs the task on that executor.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务执行: 一个共享的后台线程池
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ScheduledExecutorService pool;

    private TaskExecutor() {
        AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread t = new Thread(r, "task-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(4, factory);
        executor.setKeepAliveTime(30, TimeUnit.SECONDS);
        // Lets core threads end when idle too, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        // The wrapper hides the configuration setters, so holders of executor() can't resize or
        // retune the pool.
        pool = Executors.unconfigurableScheduledExecutorService(executor);
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void postDelayed(Runnable task, long delay, TimeUnit unit) {
        pool.schedule(task, delay, unit);
    }

    /** 在共享的后台线程池上执行的 Scheduler */
    public static Scheduler io() {
        return IO;
    }

    /** 在给定执行器上执行的 Scheduler; 延时任务先在共享线程池上等待 */
    public static Scheduler fromExecutor(Executor executor) {
        return new ExecutorScheduler(executor);
    }

    private static final Scheduler IO = new ExecutorScheduler(null);

    static final class ExecutorScheduler extends Scheduler {
        private final Executor executor;

        ExecutorScheduler(Executor executor) {
            this.executor = executor;
        }

        @Override
        public Disposable postDelayed(Runnable run, long delay, TimeUnit unit) {
            ScheduledExecutorService pool = INSTANCE.pool;
            Future<?> future;
            if (executor == null) {
                future = pool.schedule(run, delay, unit);
            } else if (delay <= 0) {
                FutureTask<Void> task = new FutureTask<>(run, null);
                executor.execute(task);
                future = task;
            } else {
                future = pool.schedule(() -> executor.execute(run), delay, unit);
            }
            // Cancelling never interrupts a running task; in the delayed case it only stops the
            // hand-off if the timer has not fired yet.
            return () -> future.cancel(false);
        }
    }

    /** 共享的后台线程池 */
    public ScheduledExecutorService executor() {
        return pool;
    }
}
