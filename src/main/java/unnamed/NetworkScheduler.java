package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The event loop of the async network side: runs posted tasks one at a time, in order, on its own
 * thread.
 */
public class NetworkScheduler {
    public final ScheduledExecutorService loop = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "NetworkScheduler");
        thread.setDaemon(true);
        return thread;
    });

    public void postDelayed(Runnable task, long delayMillis) {
        loop.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * The future of a connect queued on the loop; completes with the socket or the failure.
     */
    public static class ResultHandle extends ResultFuture {
    }
}
