/*
 * Resubscribes to the source after each error while a retry budget and a predicate allow it.
 * subscribeActual gives downstream one DisposableHolder, and onSubscribe places each new
 * subscription's Disposable in it. onError uses up one retry, asks the predicate, and either
 * resubscribes through subscribeNext or passes the error on. Values and completion pass straight
 * through.
 */
package unnamed;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subscribes to the source again after an error, at most {@code times} times and only while the
 * predicate returns true; otherwise the error goes downstream.
 */
public final class ObservableRetry<T> extends BaseTask<T, T> {
    public final ThrowingPredicate<? super Throwable> predicate;
    /**
     * Long.MAX_VALUE means no limit, because onError never counts it down.
     */
    public final long times;

    public ObservableRetry(EmitterSource<T> source, long times, ThrowingPredicate<? super Throwable> predicate) {
        super(source);
        this.times = times;
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(RxObserver<? super T> observer) {
        DisposableHolder upstream = new DisposableHolder();
        observer.onSubscribe(upstream);
        new RetryObserver<T>(observer, times, predicate, upstream, source).subscribeNext();
    }

    /** The counter of this AtomicInteger keeps resubscriptions from nesting. */
    public static final class RetryObserver<T> extends AtomicInteger implements RxObserver<T> {
        private static final long serialVersionUID = -7098360935104053232L;
        public final RxObserver<? super T> downstream;
        public final DisposableHolder upstream;
        public final EmitterSource<? extends T> source;
        public final ThrowingPredicate<? super Throwable> predicate;
        public long remaining;

        public RetryObserver(RxObserver<? super T> downstream, long times, ThrowingPredicate<? super Throwable> predicate,
                DisposableHolder upstream, EmitterSource<? extends T> source) {
            this.downstream = downstream;
            this.upstream = upstream;
            this.source = source;
            this.predicate = predicate;
            this.remaining = times;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream.replace(d);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            // With times 2: the first error leaves 1 and may retry, the second leaves 0 and may
            // retry, and the third sees r == 0 and goes downstream.
            long r = remaining;
            if (r != Long.MAX_VALUE) {
                remaining = r - 1;
            }
            if (r == 0) {
                downstream.onError(t);
                return;
            }
            boolean retry;
            try {
                retry = predicate.test(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // When the predicate itself throws, both the source error and the predicate's
                // error go downstream together.
                downstream.onError(new CompositeException(t, e));
                return;
            }
            if (retry) {
                subscribeNext();
            } else {
                downstream.onError(t);
            }
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        /** Subscribes again, in a loop rather than recursively when the error came synchronously. */
        public void subscribeNext() {
            // An error raised during source.subscribe calls this again; the nested call only
            // raises the counter, and this loop resubscribes, so the stack does not grow with each
            // retry.
            if (getAndIncrement() == 0) {
                int missed = 1;
                for (;;) {
                    // Once downstream has disposed the holder, no further resubscription happens.
                    if (upstream.isDisposed()) {
                        return;
                    }
                    source.subscribe(this);
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        break;
                    }
                }
            }
        }
    }
}
