/*
 * Wraps a drawable for the Resource interface; the constructor throws NullPointerException on
 * null, and the field is final, so get never returns null.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;

/**
 * A resource that holds a drawable.
 */
public abstract class BaseResource<T extends Drawable> implements Resource<T> {
    public final T drawable;

    public BaseResource(T drawable) {
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    @NonNull
    @Override
    public T get() {
        return drawable;
    }
}
