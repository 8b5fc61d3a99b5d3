package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Decodes a source of type T into a resource of type Z.
 */
public interface ResourceLoader<T, Z> {

    boolean handles(@NonNull T source, @NonNull FileProcessCallback options) throws IOException;

    /**
     * A width or height of 0 or less keeps the source's own size. Returns null when the source
     * can't be decoded.
     */
    @Nullable
    Resource<Z> decode(@NonNull T source, int width, int height, @NonNull FileProcessCallback options)
            throws IOException;
}
