package unnamed;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;

/**
 * A wrapper resource that allows reference counting a wrapped {@link
 * Resource} interface.
 */
public class EngineResource<Z> implements Resource<Z> {

    public final boolean memoryCacheable;
    public final boolean recyclable;

    public final ResourceReleaseListener listener;
    public final ErrorInfo key;
    /**
     * acquired counts the current consumers. isRecycled only ever goes from false to true.
     */
    public int acquired;
    public boolean isRecycled;

    public final Resource<Z> resource;

    public EngineResource(
            Resource<Z> toWrap,
            boolean memoryCacheable,
            boolean recyclable,
            ErrorInfo key,
            ResourceReleaseListener listener) {
        // The wrapped resource and the listener must be non-null. The key is not checked.
        this.resource = Preconditions.checkNotNull(toWrap);
        this.memoryCacheable = memoryCacheable;
        this.recyclable = recyclable;
        this.key = key;
        this.listener = Preconditions.checkNotNull(listener);
    }

    public Resource<Z> getResource() {
        return resource;
    }

    public boolean isMemoryCacheable() {
        return memoryCacheable;
    }

    @NonNull
    @Override
    public Class<Z> getResourceClass() {
        return resource.getResourceClass();
    }

    @NonNull
    @Override
    public Z get() {
        return resource.get();
    }

    @Override
    public int getSize() {
        return resource.getSize();
    }

    @Override
    public synchronized void recycle() {
        // Recycling needs zero consumers and may happen only once. isRecycled is set even when the
        // wrapped resource is not recyclable, so later acquire calls still fail.
        if (acquired > 0) {
            throw new IllegalStateException("Cannot recycle a resource while it is still acquired");
        }
        if (isRecycled) {
            throw new IllegalStateException("Cannot recycle a resource that has already been recycled");
        }
        isRecycled = true;
        if (recyclable) {
            resource.recycle();
        }
    }

    /**
     * Increments the number of consumers using the resource.
     *
     * <p>Every call to acquire must be balanced with a call to release once the caller is done with
     * the resource.
     */
    public synchronized void acquire() {
        // A recycled resource cannot be acquired again.
        if (isRecycled) {
            throw new IllegalStateException("Cannot acquire a recycled resource");
        }
        ++acquired;
    }

    /**
     * Decrements the number of consumers using the resource and notifies the listener when the
     * count reaches 0.
     */
    public void release() {
        // Releasing more times than acquired throws. The listener fires only on the step from 1 to
        // 0.
        boolean release = false;
        synchronized (this) {
            if (acquired <= 0) {
                throw new IllegalStateException("Cannot release a recycled or not yet acquired resource");
            }
            if (--acquired == 0) {
                release = true;
            }
        }
        // The listener runs outside this monitor, so it can call back into this object without
        // holding the lock.
        if (release) {
            listener.onResourceReleased(key, this);
        }
    }

    @Override
    public synchronized String toString() {
        return "EngineResource{"
                + "isMemoryCacheable="
                + memoryCacheable
                + ", listener="
                + listener
                + ", key="
                + key
                + ", acquired="
                + acquired
                + ", isRecycled="
                + isRecycled
                + ", resource="
                + resource
                + '}';
    }

    /**
     * Responsible for responding to the releasing of a resource.
     */
    public interface ResourceReleaseListener {
        void onResourceReleased(ErrorInfo key, EngineResource<?> resource);
    }
}
