package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base implementation that rejects offer(), which should not be called
 * on the consumer side.
 * @param <T> the value type
 */
public abstract class BaseQueueSubscription<T> extends AtomicInteger
implements DisposableSource<T> {

    /**
     * AtomicInteger is Serializable, so a fixed id keeps the serialized form stable.
     */
    private static final long serialVersionUID = -1001730202384742097L;

    /**
     * Because this is final and always throws, subclasses cannot turn offer into a working
     * producer path.
     */
    @Override
    public final boolean offer(T e) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
