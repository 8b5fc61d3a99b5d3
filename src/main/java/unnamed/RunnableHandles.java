package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.Objects;

public final class RunnableHandles {

    /**
     * Wrap a Runnable into a {@link Disposable2}.
     * @param run the Runnable to wrap, not null
     * @return the new Disposable2 instance
     */
    @NonNull
    public static Disposable2 fromRunnable(@NonNull Runnable run) {
        // Fails right away with a named NullPointerException rather than later, on disposal.
        Objects.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }

    /**
     * Constructs a Disposable2 that does nothing.
     * @return the shared Disposable2 instance that does nothing
     */
    @NonNull
    public static Disposable2 empty() {
        // Every call returns the same shared instance.
        return EmptyDisposable.INSTANCE;
    }
}
