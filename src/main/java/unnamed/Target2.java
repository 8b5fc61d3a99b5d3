package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What a request loads into; it keeps its current request and follows the lifecycle of its
 * manager.
 */
public interface Target2<R> extends LifecycleListener {

    /**
     * Shows the loaded resource, through the callback when one is given.
     */
    void onResourceReady(@NonNull R resource, @Nullable ResourceCallback<? super R> callback);

    void setRequest(@Nullable Request3 request);

    @Nullable
    Request3 getRequest();
}
