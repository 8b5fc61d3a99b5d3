/*
 * Hands each ready resource to an optional callback first and falls back to the subclass's
 * showBitmap, while storing the request that the target belongs to; the start, stop and destroy
 * hooks do nothing.
 */
package unnamed;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Preconditions;

/**
 * A target that shows loaded resources in an ImageView.
 */
public abstract class ResourceTarget<T> implements Target2<T>, ResourceCallback.Listener {
    public final ImageView view;
    public Request3 request;

    public ResourceTarget(ImageView view) {
        // checkNotNull throws at construction when the view is null, so view is never null
        // afterwards.
        this.view = Preconditions.checkNotNull(view);
    }

    /**
     * Shows the resource in the view.
     */
    public abstract void showBitmap(T resource);

    @Override
    public void onResourceReady(@NonNull T resource, @Nullable ResourceCallback<? super T> callback) {
        // A null callback, or a handleLoad that returns false, leaves the showing to showBitmap;
        // true means the callback dealt with the resource.
        if (callback == null || !callback.handleLoad(resource, this)) {
            showBitmap(resource);
        }
    }

    @Override
    public void setRequest(@Nullable Request3 request) {
        this.request = request;
    }

    @Nullable
    @Override
    public Request3 getRequest() {
        return request;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
