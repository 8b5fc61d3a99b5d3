package unnamed;

import androidx.annotation.NonNull;

/**
 * Tells its listeners of the start, stop and destroy of what it follows.
 */
public interface Lifecycle {
    /**
     * Adds the listener and tells it at once the current state.
     */
    void addListener(@NonNull LifecycleListener listener);

    void removeListener(@NonNull LifecycleListener listener);
}
