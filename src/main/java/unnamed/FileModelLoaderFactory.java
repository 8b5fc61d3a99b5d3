package unnamed;

import androidx.annotation.NonNull;

/**
 * Builds a model loader, taking the loaders it delegates to from the multi factory.
 */
public interface FileModelLoaderFactory<Model, Data> {
    @NonNull
    FileModelLoader<Model, Data> build(@NonNull MultiModelLoaderFactory multiFactory);
}
