/*
 * Checks the scheduler layer in three tests. The first covers the main scheduler, which runs work
 * posted from any thread on the main looper and honours delays and disposal. The second covers an
 * executor-backed worker that runs one-shot and periodic tasks until it is disposed and then shuts
 * down its executor. The third pins down the boolean-property parser. The main-looper test drives
 * time through Robolectric's looper shadow, so nothing runs until idle or idleFor is called. The
 * worker test runs on real threads and waits on latches with two-second limits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SchedulersTest {

    @Test
    public void mainSchedulerRunsPostsFromOtherThreadsOnTheMainLooperInTime() throws Exception {
        // Only main-looper tasks write to this list, and they run on the main looper's thread
        // during idle, so a plain ArrayList is enough.
        List<Thread> ran = new ArrayList<>();
        Thread poster = new Thread(() -> {
            AndroidSchedulers.main().post(() -> ran.add(Thread.currentThread()));
            AndroidSchedulers.main().postDelayed(() -> ran.add(Thread.currentThread()), 100, TimeUnit.MILLISECONDS);
        });
        poster.start();
        // Joining makes sure both posts are queued before the looper is idled; without it the
        // first idle could run before the immediate post exists.
        poster.join();
        Disposable cancelled = AndroidSchedulers.main().scheduleDirect(() -> ran.add(null));
        // Disposed before the looper runs, so the null it would add never appears; the size of 1
        // after idle counts only the immediate post.
        cancelled.dispose();

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ran.size());
        // Advancing the clock by exactly the 100 ms delay is enough to release the delayed post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, ran.size());
        assertSame(Looper.getMainLooper().getThread(), ran.get(0));
        // o0oo00oo must hand back the very instance that main() returns.
        assertSame(AndroidSchedulers.main(), AndroidSchedulers.o0oo00oo());
    }

    @Test
    public void executorWorkerRunsTasksUntilDisposed() throws Exception {
        ExecutorWorker worker = new ExecutorWorker(Executors.defaultThreadFactory());
        CountDownLatch once = new CountDownLatch(1);
        // The test expects ooo0oo00o0 to run the task once after the 50 ms delay, well inside the
        // two-second wait.
        worker.ooo0oo00o0(once::countDown, 50, TimeUnit.MILLISECONDS);
        assertTrue(once.await(2, TimeUnit.SECONDS));

        AtomicInteger ticks = new AtomicInteger();
        CountDownLatch three = new CountDownLatch(3);
        Disposable periodic = worker.schedulePeriodicTask(() -> {
            ticks.incrementAndGet();
            three.countDown();
        }, 0, 10, TimeUnit.MILLISECONDS);
        assertTrue(three.await(2, TimeUnit.SECONDS));
        periodic.dispose();
        // The first sleep lets a tick that is already under way finish; the count must then stay
        // still over a second 50 ms window.
        Thread.sleep(50);
        int after = ticks.get();
        Thread.sleep(50);
        assertEquals(after, ticks.get());

        worker.dispose();
        // After dispose, o00oo returns the shared EmptyDisposable instead of queueing the task.
        assertSame(EmptyDisposable.INSTANCE, worker.o00oo(() -> { }));
        assertTrue(worker.executor.isShutdown());
    }

    @Test
    public void purgePropertyIsOnlyTrueForExactTrueAndFallsBackOnFailure() {
        // Only the exact lowercase text "true" counts, so "TRUE" gives false. A null answer or a
        // throwing lookup falls back to true, the third argument here. With the first argument
        // false the answer is false even for "true".
        assertFalse(SchedulerHelper.getBooleanProperty(true, "k", true, false, k -> "TRUE"));
        assertTrue(SchedulerHelper.getBooleanProperty(true, "k", true, false, k -> null));
        assertTrue(SchedulerHelper.getBooleanProperty(true, "k", true, false, k -> { throw new Exception(); }));
        assertFalse(SchedulerHelper.getBooleanProperty(false, "k", true, false, k -> "true"));
    }
}
