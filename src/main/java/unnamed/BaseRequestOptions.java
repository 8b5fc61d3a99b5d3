package unnamed;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;

/**
 * The options of a request: the resource class to decode, the disk cache strategy, the priority
 * and whether to skip the memory cache. Locked options refuse changes; with auto clone set, a
 * change is made on a clone instead.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> implements Cloneable {
    public Class<?> resourceClass = Object.class;
    public DiskCacheStrategy diskCacheStrategy;
    public PriorityLevel priority = PriorityLevel.NORMAL;
    public boolean skipMemoryCache;
    public boolean isLocked;
    public boolean isAutoCloneEnabled;

    @CheckResult
    @NonNull
    public T decode(@NonNull Class<?> resourceClass) {
        if (isAutoCloneEnabled) {
            return clone().decode(resourceClass);
        }
        this.resourceClass = Preconditions.checkNotNull(resourceClass);
        return selfOrThrowIfLocked();
    }

    @CheckResult
    @NonNull
    public T diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        if (isAutoCloneEnabled) {
            return clone().diskCacheStrategy(strategy);
        }
        this.diskCacheStrategy = Preconditions.checkNotNull(strategy);
        return selfOrThrowIfLocked();
    }

    @CheckResult
    @NonNull
    public T priority(@NonNull PriorityLevel priority) {
        if (isAutoCloneEnabled) {
            return clone().priority(priority);
        }
        this.priority = Preconditions.checkNotNull(priority);
        return selfOrThrowIfLocked();
    }

    @CheckResult
    @NonNull
    public T skipMemoryCache(boolean skip) {
        if (isAutoCloneEnabled) {
            return clone().skipMemoryCache(skip);
        }
        this.skipMemoryCache = skip;
        return selfOrThrowIfLocked();
    }

    /**
     * A copy that is neither locked nor auto-cloning.
     */
    @CheckResult
    @Override
    public T clone() {
        try {
            T result = (T) super.clone();
            result.isLocked = false;
            result.isAutoCloneEnabled = false;
            return result;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @NonNull
    public T lock() {
        isLocked = true;
        return (T) this;
    }

    /**
     * Locks the options and makes each later change return a changed clone.
     */
    @NonNull
    public T autoClone() {
        if (isLocked && !isAutoCloneEnabled) {
            throw new IllegalStateException("You cannot auto lock an already locked options object, try clone() first");
        }
        isAutoCloneEnabled = true;
        return lock();
    }

    @NonNull
    public final T selfOrThrowIfLocked() {
        if (isLocked) {
            throw new IllegalStateException("You cannot modify locked T, consider clone()");
        }
        return (T) this;
    }
}
