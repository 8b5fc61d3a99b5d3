/*
 * Shares lazily created executors across the app: a fixed pool of three threads for general work,
 * a single low-priority thread for log-type runnables, and a HandlerThread used as a control
 * thread. Each execute or runOnControlThread call pushes back releaseTask on the control handler.
 * After ten idle minutes, every executor and the control thread are torn down and the fields
 * nulled, and the next call recreates them. The paused flag and setPaused change only when that
 * release is scheduled.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkerThreads {
    public static ExecutorService fixedPool;
    public static HandlerThread controlThread;
    public static Handler controlHandler;
    public static boolean paused;
    public static ThreadPoolExecutor threadPool;
    // Releases all pools and the control thread after a period without work
    public static Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            ExecutorService executorService = WorkerThreads.fixedPool;
            if (executorService != null) {
                // Shuts the pool down at once: still-queued tasks are returned and dropped, and
                // running ones are interrupted.
                List<Runnable> shutdownNow = executorService.shutdownNow();
                if (shutdownNow != null) {
                    shutdownNow.size();
                }
            }
            WorkerThreads.fixedPool = null;
            // This task runs on the control thread itself, so it hands its own thread to
            // quitHandlerThread. It then clears both fields, which lets getControlHandler build a
            // fresh thread later.
            ThreadFactoryHelper.quitHandlerThread(WorkerThreads.controlThread);
            WorkerThreads.controlThread = null;
            WorkerThreads.controlHandler = null;
            if (WorkerThreads.threadPool != null) {
                WorkerThreads.threadPool.shutdownNow();
            }
            WorkerThreads.threadPool = null;
        }
    };

    public static HandlerThread setControlThread(HandlerThread thread) {
        controlThread = thread;
        return thread;
    }

    public static ExecutorService setFixedPool(ExecutorService service) {
        fixedPool = service;
        return service;
    }

    public static Handler setControlHandler(Handler handler) {
        controlHandler = handler;
        return handler;
    }

    public static ExecutorService getIoExecutor() {
        return ensureFixedPool();
    }

    public static ExecutorService ensureFixedPool() {
        if (fixedPool == null) {
            synchronized (WorkerThreads.class) {
                if (fixedPool == null) {
                    fixedPool = Executors.newFixedThreadPool(3);
                }
            }
        }
        return fixedPool;
    }

    public static void runOnControlThread(Runnable runnable) {
        // Pushing back the release happens before posting, which also creates the control thread
        // if needed.
        rescheduleRelease();
        if (runnable != null) {
            Handler handler = getControlHandler();
            if (handler != null) {
                handler.post(runnable);
            } else {
                runnable.run();
            }
        }
    }

    public static Handler getControlHandler() {
        if (controlHandler == null) {
            synchronized (WorkerThreads.class) {
                if (controlHandler == null) {
                    controlThread = ThreadFactoryHelper.newHandlerThread("SingleThreadControl");
                    controlHandler = new Handler(controlThread.getLooper());
                }
            }
        }
        return controlHandler;
    }

    public static void rescheduleRelease() {
        Handler handler = getControlHandler();
        if (handler != null) {
            handler.removeCallbacks(releaseTask);
            if (!paused) {
                // 600000 ms is ten minutes. While paused, the pending release is only cancelled,
                // so nothing is torn down.
                handler.postDelayed(releaseTask, 600000);
            }
        }
    }

    public static void scheduleRelease() {
        Handler thread = getControlHandler();
        if (thread != null) {
            thread.removeCallbacks(releaseTask);
            // Unlike rescheduleRelease, this ignores paused and schedules teardown after 300000
            // ms, which is five minutes.
            thread.postDelayed(releaseTask, 300000);
        }
    }

    public static void setPaused(boolean paused) {
        WorkerThreads.paused = paused;
        // Pausing cancels any pending teardown, and resuming schedules it after five minutes.
        if (paused) {
            rescheduleRelease();
        } else {
            scheduleRelease();
        }
    }

    public static ExecutorService getFixedPool() {
        return fixedPool;
    }

    public static HandlerThread getControlThread() {
        return controlThread;
    }

    public static void execute(Runnable runnable) {
        rescheduleRelease();
        if (runnable != null) {
            // Runnables typed TYPE_LOG go to the single low-priority thread. Everything else goes
            // to the fixed pool, or to the control thread if that pool has been shut down.
            if (runnable instanceof TypedRunnable && TypedRunnable.TYPE_LOG.equals(((TypedRunnable) runnable).getRunnableType())) {
                executeOnThreadPool(runnable);
            } else {
                ExecutorService executorService = ensureFixedPool();
                if (executorService == null || executorService.isShutdown()) {
                    runOnControlThread(runnable);
                } else {
                    executorService.execute(runnable);
                }
            }
        }
    }

    public static ThreadPoolExecutor getThreadPool() {
        if (threadPool == null) {
            synchronized (WorkerThreads.class) {
                if (threadPool == null) {
                    // At most one thread runs and none is kept when idle: it starts on demand and
                    // ends after 10 idle seconds, with up to 30 tasks waiting.
                    threadPool = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new ArrayBlockingQueue(30), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r);
                            thread.setPriority(Thread.MIN_PRIORITY);
                            return thread;
                        }
                    }, new ThreadPoolExecutor.DiscardOldestPolicy());
                    // This handler replaces the discard-oldest policy passed above. A task that
                    // arrives while 30 are queued and the thread is busy is therefore silently
                    // dropped.
                    threadPool.setRejectedExecutionHandler(new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable arg0, ThreadPoolExecutor arg1) {

                        }
                    });
                }
            }
        }
        return threadPool;
    }

    public static void executeOnThreadPool(Runnable runnable) {
        ThreadPoolExecutor poolExecutor = getThreadPool();
        // Submissions after the pool is shut down are ignored.
        if (!poolExecutor.isShutdown()) {
            poolExecutor.execute(runnable);
        }
    }

}
