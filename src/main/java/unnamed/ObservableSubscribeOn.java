/*
 * Moves the subscription to a source onto a scheduler while passing every signal through
 * unchanged. subscribeActual wraps the downstream observer in a SubscribeOnObserver and hands it
 * to the observer first. It then schedules a SubscribeTask that subscribes the source with that
 * wrapper on the scheduler. The wrapper holds two disposables: the scheduled task in its own
 * reference, and the source's disposable in upstream. Disposing it disposes both.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableSubscribeOn<T> extends BaseTask<T, T> {
    public final Scheduler scheduler;

    public ObservableSubscribeOn(EmitterSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(RxObserver<? super T> observer) {
        SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer);
        // The downstream receives the wrapper before the task is scheduled, so it can dispose
        // before the source is ever subscribed.
        observer.onSubscribe(parent);
        // The scheduler's handle is stored in the wrapper so that a later dispose() can also
        // cancel the pending subscription task.
        parent.setDisposable(this.scheduler.scheduleDirect(new SubscribeTask(parent)));
    }

    public final class SubscribeTask implements Runnable {
        public final SubscribeOnObserver<T> parent;

        public SubscribeTask(SubscribeOnObserver<T> subscribeOnObserver) {
            this.parent = subscribeOnObserver;
        }

        @Override
        public void run() {
            // Runs on the scheduler's thread, so the source's subscribe side effects happen there
            // rather than on the caller's thread.
            ObservableSubscribeOn.this.source.subscribe(this.parent);
        }
    }

    public static final class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements RxObserver<T>, Disposable {
        private static final long serialVersionUID = 8094547886072529208L;
        public final RxObserver<? super T> downstream;
        public final AtomicReference<Disposable> upstream;

        public SubscribeOnObserver(RxObserver<? super T> observer) {
            this.downstream = observer;
            this.upstream = new AtomicReference<>();
        }

        @Override
        public void dispose() {
            // The upstream source disposable is released first, then the scheduled task held in
            // this object's own reference.
            DisposableHelper.dispose(this.upstream);
            DisposableHelper.dispose(this);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            DisposableHelper.setOnce(this.upstream, disposable);
        }

        @Override
        public void onNext(T t) {
            this.downstream.onNext(t);
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable th) {
            this.downstream.onError(th);
        }

        public void setDisposable(Disposable disposable) {
            DisposableHelper.setOnce(this, disposable);
        }
    }
}
