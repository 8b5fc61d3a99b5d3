/*
 * Registers runnables under ids in NativeThread.tasks and posts those ids with a delay, checking
 * which thread each runs on and when. The worker test waits in real time on a latch, while the UI
 * test steps the paused main looper.
 */
package com.autonavi.business.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The native engine's task posts: on the worker executor, or on the main thread, after the delay.
 */
@RunWith(RobolectricTestRunner.class)
public class BlmNativeHandlersTest {
    /**
     * Written from the worker thread and read by the test thread, hence a thread-safe list.
     */
    List<String> ran = new CopyOnWriteArrayList<>();

    @Test
    public void theThreadHandlerRunsTheNativeTaskOnAWorkerAfterItsDelay() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        long posted = System.nanoTime();
        NativeThread.tasks.put(42L, () -> {
            ran.add(Thread.currentThread() == Looper.getMainLooper().getThread() ? "main" : "worker");
            done.countDown();
        });
        new BlmNativeThreadHandler().post(42L, 50);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The worker runs in real time, so the wall clock elapsed since posting must cover the 50
        // ms delay.
        assertTrue(System.nanoTime() - posted >= TimeUnit.MILLISECONDS.toNanos(50));
        assertEquals(List.of("worker"), ran);
    }

    @Test
    public void theUiHandlerRunsTheNativeTaskOnTheMainThreadAfterItsDelay() {
        NativeThread.tasks.put(7L, () -> ran.add(Thread.currentThread() == Looper.getMainLooper().getThread() ? "main" : "worker"));
        new BlmNativeUiHandler().post(7L, 100);
        // At 99 ms the task is not due; the next 1 ms reaches the 100 ms delay and runs it on the
        // main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertEquals(List.of(), ran);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("main"), ran);
    }
}
