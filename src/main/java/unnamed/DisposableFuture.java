/*
 * Adapts a disposable to the Future interface so that cancelling disposes it.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class DisposableFuture implements Future<Object> {

    public final Disposable2 disposable;

    public DisposableFuture(Disposable2 disposable) {
        this.disposable = disposable;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        disposable.dispose();
        // Returns false whether or not disposal happened. isCancelled and isDone also always
        // return false, and both get methods return null at once without blocking.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public Object get() {
        return null;
    }

    @Override
    public Object get(long timeout, @NonNull TimeUnit unit) {
        return null;
    }
}
