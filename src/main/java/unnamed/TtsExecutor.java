/*
 * Runs submitted tasks on a fixed-size pool that is created on first use and created again after
 * shutdown. All three methods lock the instance, so replacing the pool and checking whether it is
 * running always see the same pool.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 导航播报的工作线程: 按顺序执行; shutdown 丢掉排队的并中断正在播的, 之后再交来的任务由新线程执行
 */
public class TtsExecutor {
    private final int threads;
    private ThreadPoolExecutor pool;

    public TtsExecutor(int threads) {
        this.threads = threads;
    }

    public synchronized void execute(Runnable task) {
        // A shut-down pool rejects new tasks, so it is replaced. Core and max size are equal and
        // the queue is unbounded, so with threads = 1 tasks run strictly in submission order.
        if (pool == null || pool.isShutdown()) {
            pool = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        }
        pool.execute(task);
    }

    public synchronized void shutdown() {
        if (pool != null) {
            // The field keeps the dead pool, so isRunning answers false until the next execute.
            pool.shutdownNow();
        }
    }

    /** 有任务在执行或在排队 */
    public synchronized boolean isRunning() {
        return pool != null && !pool.isShutdown() && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
    }
}
