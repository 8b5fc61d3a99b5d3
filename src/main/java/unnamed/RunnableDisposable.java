package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs its Runnable on the first dispose() and never again.
 */
public final class RunnableDisposable extends AtomicReference<Runnable> implements Disposable2 {

    private static final long serialVersionUID = -8219729196779211169L;

    public RunnableDisposable(Runnable run) {
        super(run);
    }

    @Override
    public void dispose() {
        Runnable run = getAndSet(null);
        if (run != null) {
            run.run();
        }
    }
}
