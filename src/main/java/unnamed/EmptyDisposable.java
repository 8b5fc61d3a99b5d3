package unnamed;

/**
 * A Disposable that holds nothing, for tasks that were never scheduled and sources that end at
 * once.
 */
public enum EmptyDisposable implements Disposable {
    INSTANCE;

    /** Hands the observer this Disposable, then completes it. */
    public static void complete(RxObserver<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onComplete();
    }

    @Override
    public void dispose() {
        // nothing to release
    }
}
