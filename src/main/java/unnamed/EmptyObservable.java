/*
 * Subscribing passes each observer to EmptyDisposable.complete without emitting any values, and
 * get returns null as the scalar value.
 */
package unnamed;

public final class EmptyObservable
        extends ReactiveStream<Object> implements ScalarCallable<Object> {

    public static final ReactiveStream<Object> instance = new EmptyObservable();

    @Override
    public void subscribeActual(RxObserver<? super Object> observer) {

        EmptyDisposable.complete(observer);
    }

    @Override
    public Object get() {
        return null;
    }
}
