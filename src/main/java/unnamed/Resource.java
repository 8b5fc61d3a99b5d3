package unnamed;

import androidx.annotation.NonNull;

/**
 * A loaded item of type Z with its size in bytes; recycle releases what it holds.
 */
public interface Resource<Z> {
    @NonNull
    Class<Z> getResourceClass();

    @NonNull
    Z get();

    int getSize();

    void recycle();
}
