package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

/**
 * The global points every stream passes through: assembly, subscription, scheduling, and errors
 * that have no observer left to take them.
 */
public final class RxJavaPlugins {

    private RxJavaPlugins() {
    }

    @NonNull
    public static <T> ReactiveStream<T> onAssembly(@NonNull ReactiveStream<T> source) {
        return source;
    }

    @NonNull
    public static <T> RxObserver<? super T> onSubscribe(@NonNull ReactiveStream<T> source, @NonNull RxObserver<? super T> observer) {
        return observer;
    }

    /** Called for each Runnable a Scheduler or Worker takes; gives the Runnable to run. */
    @NonNull
    public static Runnable ooo0(@NonNull Runnable run) {
        return run;
    }

    /**
     * Takes an error that can no longer be delivered: it goes to the current thread's uncaught
     * exception handler.
     */
    public static void onError(Throwable error) {
        if (error == null) {
            error = new NullPointerException("onError called with a null Throwable.");
        }
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }

    /** Same as {@link #onError(Throwable)}. */
    public static void o00ooo(Throwable error) {
        onError(error);
    }
}
