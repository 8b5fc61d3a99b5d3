/*
 * Adapts four callbacks to the observer protocol and keeps the upstream Disposable as its own
 * AtomicReference value. onSubscribe stores the upstream once and runs the subscribe callback, and
 * onNext forwards items while not disposed. onComplete and onError swap in the DISPOSED marker
 * before running their callback, so later signals are ignored.
 */
package unnamed;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An Observer that manages an upstream Disposable and calls a callback
 * for the various signal types.
 *
 * @param <T> the value type consumed
 */
public final class CallbackObserver<T> extends AtomicReference<Disposable> implements RxObserver<T>, Disposable {

    private static final long serialVersionUID = -7251123623727029452L;

    public final Consumer<? super T> nextConsumer;

    public final Consumer<? super Throwable> errorConsumer;

    public final Action completeAction;

    public final Consumer<? super Disposable> subscribeConsumer;

    public CallbackObserver(
              Consumer<? super T> nextConsumer, Consumer<? super Throwable> errorConsumer, Action completeAction, Consumer<? super Disposable> subscribeConsumer) {
        this.nextConsumer = nextConsumer;
        this.errorConsumer = errorConsumer;
        this.completeAction = completeAction;
        this.subscribeConsumer = subscribeConsumer;
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // subscribeConsumer runs only when setOnce accepts d as the first upstream.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                subscribeConsumer.accept(this);
            } catch (Throwable ex) {
                // throwIfFatal rethrows fatal errors directly; any other failure disposes the
                // upstream and is delivered through onError.
                Exceptions.throwIfFatal(ex);
                d.dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                nextConsumer.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                get().dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            // Setting DISPOSED before the callback turns later onNext and onComplete calls into
            // no-ops and sends later errors to the else branch below.
            lazySet(DisposableHelper.DISPOSED);
            try {
                completeAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                errorConsumer.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(new CompositeException(t, ex));
            }
        } else {
            // An error that arrives after termination or disposal is handed to RxJavaPlugins
            // rather than dropped.
            RxJavaPlugins.onError(t);
        }
    }

    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
