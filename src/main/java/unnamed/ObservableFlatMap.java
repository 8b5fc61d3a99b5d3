/*
 * Turns each source element into an inner source through mapper and merges the values of all of
 * them into one downstream. MergeObserver is the hub: it subscribes to at most maxConcurrency
 * inner sources at once, parks the rest in pending, and collects inner values in one queue. A
 * single drain loop, guarded by the AtomicInteger counter, forwards them, so downstream is called
 * by one thread at a time. The queue's monitor also guards active, pending and error. Without
 * delayErrors the first error ends the stream at once; with it, errors are combined and sent after
 * every source has ended.
 */
package unnamed;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps each element of the source to an inner source and merges the values of all of them into
 * one serial stream; at most maxConcurrency inner sources run at once, the rest wait their turn.
 */
public final class ObservableFlatMap<T, U> extends BaseTask<T, U> {
    public final Function<? super T, ? extends EmitterSource<? extends U>> mapper;
    public final boolean delayErrors;
    /**
     * Compared with active in onNext: with 2, the third element's inner source waits in pending
     * until one of the first two ends.
     */
    public final int maxConcurrency;
    public final int bufferSize;

    public ObservableFlatMap(EmitterSource<T> source, Function<? super T, ? extends EmitterSource<? extends U>> mapper,
            boolean delayErrors, int maxConcurrency, int bufferSize) {
        super(source);
        this.mapper = mapper;
        this.delayErrors = delayErrors;
        this.maxConcurrency = maxConcurrency;
        this.bufferSize = bufferSize;
    }

    @Override
    public void subscribeActual(RxObserver<? super U> observer) {
        source.subscribe(new MergeObserver<T, U>(observer, mapper, delayErrors, maxConcurrency, bufferSize));
    }

    /**
     * Values of all inner sources go through one queue (bufferSize is its first capacity) and are
     * drained by one thread at a time; the counter of this AtomicInteger guards the drain.
     */
    public static final class MergeObserver<T, U> extends AtomicInteger implements RxObserver<T>, Disposable {
        private static final long serialVersionUID = -2117620485640801370L;
        public final RxObserver<? super U> downstream;
        public final Function<? super T, ? extends EmitterSource<? extends U>> mapper;
        public final boolean delayErrors;
        public final int maxConcurrency;
        /**
         * Values from inner sources waiting for the drain loop.
         */
        public final ArrayDeque<U> queue;
        /**
         * Inner sources already mapped but not yet subscribed because maxConcurrency was reached.
         */
        public final ArrayDeque<EmitterSource<? extends U>> pending = new ArrayDeque<>();
        /**
         * Holds each subscribed InnerObserver so disposeAll can cancel them together; an inner
         * that ends removes itself in innerComplete.
         */
        public final CompositeDisposable inners = new CompositeDisposable();
        public Disposable upstream;
        /** Inner sources subscribed and not yet ended; guarded by queue. */
        public int active;
        /**
         * First error, or with delayErrors a CompositeException nesting each error in arrival
         * order; written by addError and read by drain, both under the queue lock.
         */
        public Throwable error;
        /**
         * Means only that the upstream has ended; the merged stream ends once active also reaches
         * 0 and the queue is empty.
         */
        public volatile boolean done;
        public volatile boolean disposed;

        public MergeObserver(RxObserver<? super U> downstream, Function<? super T, ? extends EmitterSource<? extends U>> mapper,
                boolean delayErrors, int maxConcurrency, int bufferSize) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.maxConcurrency = maxConcurrency;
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
            EmitterSource<? extends U> p;
            try {
                // A mapper failure disposes the upstream before reporting, so no further elements
                // arrive after the error.
                p = Objects.requireNonNull(mapper.apply(t), "The mapper returned a null EmitterSource");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                upstream.dispose();
                onError(e);
                return;
            }
            // active is raised inside the lock before subscribing, so a drain on another thread
            // cannot see done with active 0 while this inner source is about to start.
            synchronized (queue) {
                if (active >= maxConcurrency) {
                    pending.offer(p);
                    return;
                }
                active++;
            }
            subscribeInner(p);
        }

        @Override
        public void onError(Throwable t) {
            // A second terminal error cannot go downstream, so it is handed to RxJavaPlugins.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            // The error is recorded before done is set, so a drain that sees done also finds the
            // error.
            addError(t);
            done = true;
            drain();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            drain();
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                disposeAll();
                // If no drain is running, dispose empties the buffers itself; otherwise the
                // running drain sees disposed and clears. The raised counter also keeps a later
                // drain from starting.
                if (getAndIncrement() == 0) {
                    clear();
                }
            }
        }

        public void subscribeInner(EmitterSource<? extends U> p) {
            InnerObserver<U> inner = new InnerObserver<>(this);
            if (inners.add(inner)) {
                p.subscribe(inner);
            }
        }

        public void innerNext(U value) {
            synchronized (queue) {
                // After offering, drain either runs the loop here or, if a drain is already
                // active, just raises the counter so that loop passes once more.
                queue.offer(value);
            }
            drain();
        }

        public void innerError(InnerObserver<U> inner, Throwable e) {
            addError(e);
            innerComplete(inner);
        }

        /** An ended inner source makes room for the next waiting one. */
        public void innerComplete(InnerObserver<U> inner) {
            inners.delete(inner);
            EmitterSource<? extends U> next;
            // A waiting source takes over the slot of the one that ended, so active stays the
            // same; only when none waits does active drop. With maxConcurrency 1 and two waiting,
            // active reaches 0 only after the third source ends.
            synchronized (queue) {
                next = pending.poll();
                if (next == null) {
                    active--;
                }
            }
            if (next != null) {
                subscribeInner(next);
            }
            // Draining here lets the loop notice that the last source ended and send the terminal
            // signal.
            drain();
        }

        /** Without delayErrors only the first error counts; later ones go to RxJavaPlugins. */
        public void addError(Throwable e) {
            synchronized (queue) {
                // With delayErrors, errors A then B give CompositeException(A, B); a third C wraps
                // that again.
                if (error == null) {
                    error = e;
                    return;
                }
                if (delayErrors) {
                    error = new CompositeException(error, e);
                    return;
                }
            }
            RxJavaPlugins.onError(e);
        }

        public void drain() {
            // Only the caller that raises the counter from 0 drains; others just raise it, and the
            // outer loop repeats until addAndGet(-missed) brings the counter back to 0.
            if (getAndIncrement() != 0) {
                return;
            }
            int missed = 1;
            for (;;) {
                for (;;) {
                    if (disposed) {
                        clear();
                        return;
                    }
                    Throwable e;
                    U v;
                    boolean finished;
                    // Error, next value and finished state are read under one lock so they
                    // describe the same moment.
                    synchronized (queue) {
                        e = error;
                        v = queue.poll();
                        finished = done && active == 0;
                    }
                    // Without delayErrors an error beats values still queued; they are dropped and
                    // everything upstream is disposed.
                    if (e != null && !delayErrors) {
                        disposed = true;
                        disposeAll();
                        clear();
                        downstream.onError(e);
                        return;
                    }
                    if (v == null) {
                        // With an empty queue and no active source, the stream ends; a delayed
                        // error is sent only now, after every value.
                        if (finished) {
                            disposed = true;
                            if (e != null) {
                                downstream.onError(e);
                            } else {
                                downstream.onComplete();
                            }
                            return;
                        }
                        break;
                    }
                    downstream.onNext(v);
                }
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        public void disposeAll() {
            upstream.dispose();
            inners.dispose();
        }

        public void clear() {
            synchronized (queue) {
                queue.clear();
                pending.clear();
            }
        }
    }

    public static final class InnerObserver<U> extends AtomicReference<Disposable> implements RxObserver<U>, Disposable {
        private static final long serialVersionUID = -4606175640614850599L;
        public final MergeObserver<?, U> parent;

        public InnerObserver(MergeObserver<?, U> parent) {
            this.parent = parent;
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onNext(U u) {
            parent.innerNext(u);
        }

        @Override
        public void onError(Throwable e) {
            parent.innerError(this, e);
        }

        @Override
        public void onComplete() {
            parent.innerComplete(this);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
