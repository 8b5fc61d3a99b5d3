package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

/**
 * Push-based consumer. onSubscribe comes first, then any number of onNext calls, ending with at
 * most one of onError or onComplete.
 */
public interface RxObserver<T> {

    /**
     * Provides the Observer with the means of cancelling (disposing) the
     * connection with the source.
     *
     * @param d the Disposable instance whose {@link Disposable#dispose()} can
     * be called anytime to cancel the connection
     */
    void onSubscribe(@NonNull Disposable d);

    /**
     * Provide the Observer with a new item to observe.
     *
     * @param t the emitted item
     */
    void onNext(@NonNull T t);

    /**
     * Notifies the Observer that the source has experienced an error condition.
     *
     * @param e the exception encountered by the source
     */
    void onError(@NonNull Throwable e);

    /**
     * Notifies the Observer that the source has finished sending notifications.
     */
    void onComplete();
}
