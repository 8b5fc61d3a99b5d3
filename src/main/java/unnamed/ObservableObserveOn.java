/*
 * Moves delivery of the source's signals onto a Scheduler. ObserveOnObserver buffers each value in
 * its queue and records a terminal signal in error and done, then schedule() starts a run() on the
 * scheduler only if none is pending or running. run() forwards queued values to downstream and
 * stops when it has caught up, when the stream has ended, or after dispose. The AtomicInteger
 * counter links producers to the drain so that a signal arriving during a run is picked up before
 * it exits.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Delivers the signals of the source on the given Scheduler, one drain at a time and in order.
 */
public final class ObservableObserveOn<T> extends BaseTask<T, T> {
    public final Scheduler scheduler;
    public final boolean delayError;
    public final int bufferSize;

    public ObservableObserveOn(EmitterSource<T> source, Scheduler scheduler, boolean delayError, int bufferSize) {
        super(source);
        this.scheduler = scheduler;
        this.delayError = delayError;
        this.bufferSize = bufferSize;
    }

    @Override
    public void subscribeActual(RxObserver<? super T> observer) {
        source.subscribe(new ObserveOnObserver<T>(observer, scheduler, delayError, bufferSize));
    }

    /**
     * Queues the signals and drains them on the scheduler. The counter of this AtomicInteger makes
     * sure only one drain is scheduled or running at a time.
     */
    public static final class ObserveOnObserver<T> extends AtomicInteger implements RxObserver<T>, Disposable, Runnable {
        private static final long serialVersionUID = 6576896619930983584L;
        public final RxObserver<? super T> downstream;
        public final Scheduler scheduler;
        public final boolean delayError;
        /** bufferSize is the queue's first capacity; it grows as needed. */
        public final ArrayDeque<T> queue;
        public Disposable upstream;
        /**
         * Volatile so dispose, called from another thread, sees the scheduled run and can cancel
         * it.
         */
        public volatile Disposable task;
        public Throwable error;
        public volatile boolean done;
        public volatile boolean disposed;

        public ObserveOnObserver(RxObserver<? super T> downstream, Scheduler scheduler, boolean delayError, int bufferSize) {
            this.downstream = downstream;
            this.scheduler = scheduler;
            this.delayError = delayError;
            this.queue = new ArrayDeque<>(bufferSize);
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            synchronized (queue) {
                queue.offer(t);
            }
            schedule();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            // error is written before the volatile done, so a run that reads done as true also
            // sees error.
            error = t;
            done = true;
            schedule();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            schedule();
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                upstream.dispose();
                Disposable t = task;
                if (t != null) {
                    t.dispose();
                }
                // If no run is active, dispose empties the queue here; otherwise the active run
                // sees disposed in checkTerminated and clears it.
                if (getAndIncrement() == 0) {
                    clear();
                }
            }
        }

        public void schedule() {
            // Only the raise from 0 schedules a run; raises while one is pending or active make
            // that run loop again instead.
            if (getAndIncrement() == 0) {
                task = scheduler.scheduleDirect(this);
            }
        }

        @Override
        public void run() {
            int missed = 1;
            for (;;) {
                for (;;) {
                    // done is read before polling: if it was already true and the poll finds
                    // nothing, no later value can arrive, so ending is correct.
                    boolean d = done;
                    T v;
                    synchronized (queue) {
                        v = queue.poll();
                    }
                    boolean empty = v == null;
                    if (checkTerminated(d, empty)) {
                        return;
                    }
                    if (empty) {
                        break;
                    }
                    downstream.onNext(v);
                }
                // Subtracts the raises this pass handled; a nonzero result means signals came in
                // meanwhile and the queue is checked again.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        /**
         * Ends the drain after dispose, or at the terminal signal: an error comes at once unless
         * delayError holds it until the queue is empty.
         */
        public boolean checkTerminated(boolean d, boolean empty) {
            if (disposed) {
                clear();
                return true;
            }
            if (d) {
                Throwable e = error;
                // Without delayError the error is sent at once and queued values are dropped.
                if (e != null && !delayError) {
                    disposed = true;
                    clear();
                    downstream.onError(e);
                    return true;
                }
                // A completion, or a delayed error, is sent only once the queue is empty.
                if (empty) {
                    disposed = true;
                    if (e != null) {
                        downstream.onError(e);
                    } else {
                        downstream.onComplete();
                    }
                    return true;
                }
            }
            return false;
        }

        public void clear() {
            synchronized (queue) {
                queue.clear();
            }
        }
    }
}
