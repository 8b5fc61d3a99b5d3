package unnamed;

import io.reactivex.rxjava3.exceptions.Exceptions;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The stream of {@link ReactiveStream#create}: each subscriber gets its own emitter, and an error
 * thrown by the body ends that subscriber with the error.
 */
public final class ObservableCreate<T> extends ReactiveStream<T> {
    public final ObservableOnSubscribe<T> source;

    public ObservableCreate(ObservableOnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(RxObserver<? super T> observer) {
        CreateEmitter<T> parent = new CreateEmitter<>(observer);
        observer.onSubscribe(parent);
        try {
            source.subscribe(parent);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            parent.onError(ex);
        }
    }

    /**
     * Passes signals on until the first terminal one or dispose(); isReady() then turns true and
     * later signals are dropped (a late error goes to RxJavaPlugins).
     */
    public static final class CreateEmitter<T> extends AtomicReference<Disposable> implements SelectableResult<T>, Disposable {
        private static final long serialVersionUID = -3434801548987643227L;
        public final RxObserver<? super T> observer;

        public CreateEmitter(RxObserver<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void onNext(T t) {
            if (t == null) {
                onError(new NullPointerException("onNext called with a null value."));
                return;
            }
            if (!isReady()) {
                observer.onNext(t);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (t == null) {
                t = new NullPointerException("onError called with a null Throwable.");
            }
            if (isReady()) {
                RxJavaPlugins.onError(t);
                return;
            }
            try {
                observer.onError(t);
            } finally {
                dispose();
            }
        }

        @Override
        public void onComplete() {
            if (!isReady()) {
                try {
                    observer.onComplete();
                } finally {
                    dispose();
                }
            }
        }

        @Override
        public boolean isReady() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
