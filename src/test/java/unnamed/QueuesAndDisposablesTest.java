/*
 * Plain JUnit checks for four helpers. They cover SpscArrayQueue's capacity rounding and order,
 * ArrayQueue growth, DisposableHolder's handling of resources arriving after disposal, and
 * runnable handles with CompositeDisposable.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class QueuesAndDisposablesTest {

    @Test
    public void spscQueueKeepsOrderAndItsRoundedCapacity() {
        // A requested capacity of 10 gives room for 16, the next power of two. Sixteen offers
        // succeed and the seventeenth fails.
        SpscArrayQueue<Integer> q = new SpscArrayQueue<>(10);
        for (int i = 0; i < 16; i++) {
            assertTrue(q.offer(i));
        }
        assertFalse(q.offer(16));
        assertEquals(Integer.valueOf(0), q.poll());
        // One poll frees one slot, so the offer that failed now fits and values 1..16 come out in
        // order.
        assertTrue(q.offer(16));
        for (int i = 1; i <= 16; i++) {
            assertEquals(Integer.valueOf(i), q.poll());
        }
        assertNull(q.poll());
        assertTrue(q.isEmpty());
    }

    @Test
    public void arrayQueueGrowsAndKeepsFifoOrder() {
        ArrayQueue<Integer> q = new ArrayQueue<>();
        int next = 0;
        for (int i = 0; i < 5; i++) {
            q.addLast(i);
        }
        // Removing three before adding more checks that order survives growth after removals, not
        // only growth from an empty queue.
        for (int i = 0; i < 3; i++) {
            assertEquals(Integer.valueOf(next++), q.removeFirstOrNull());
        }
        for (int i = 5; i < 40; i++) {
            q.addLast(i);
        }
        while (!q.isEmpty()) {
            assertEquals(Integer.valueOf(next++), q.removeFirstOrNull());
        }
        // next reaching 40 shows each value 0..39 came out once, in order.
        assertEquals(40, next);
        assertNull(q.removeFirstOrNull());
    }

    @Test
    public void holderDisposesWhatComesAfterItsDisposal() {
        AtomicInteger disposed = new AtomicInteger();
        DisposableHolder holder = new DisposableHolder(disposed::incrementAndGet);
        assertTrue(holder.replace(disposed::incrementAndGet));
        // replace does not dispose the resource it swaps out, so the count stays 0.
        assertEquals(0, disposed.get());
        holder.dispose();
        // dispose then disposes only the current resource, the replacement, so the count is 1.
        assertEquals(1, disposed.get());
        assertTrue(holder.isDisposed());
        // Once the holder is disposed, replace refuses with false and disposes the newcomer at
        // once, raising the count to 2.
        assertFalse(holder.replace(disposed::incrementAndGet));
        assertEquals(2, disposed.get());
    }

    @Test
    public void handlesRunOnceAndCompositeClearStaysUsable() {
        AtomicInteger runs = new AtomicInteger();
        Disposable2 handle = RunnableHandles.fromRunnable(runs::incrementAndGet);
        // Cancelling the future wrapper runs the runnable once, and the later dispose does not run
        // it again.
        new DisposableFuture(handle).cancel(true);
        handle.dispose();
        assertEquals(1, runs.get());

        CompositeDisposable group = new CompositeDisposable();
        group.add(RunnableHandles.fromRunnable(runs::incrementAndGet));
        // clear disposes the members (count 2), but the group still accepts new handles.
        group.clear();
        assertEquals(2, runs.get());
        assertTrue(group.add(RunnableHandles.fromRunnable(runs::incrementAndGet)));
        group.dispose();
        assertEquals(3, runs.get());
        // After dispose, add returns false and disposes the handle immediately (count 4).
        assertFalse(group.add(RunnableHandles.fromRunnable(runs::incrementAndGet)));
        assertEquals(4, runs.get());
    }
}
