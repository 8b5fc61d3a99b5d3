package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Preconditions;

/**
 * Turns a model (a File, a Uri, ...) into the data fetcher that loads it, with the key that names
 * the data in the caches.
 */
public interface FileModelLoader<Model, Data> {

    class LoadData<Data> {
        public final ErrorInfo sourceKey;
        public final DataFetcher<Data> fetcher;

        public LoadData(@NonNull ErrorInfo sourceKey, @NonNull DataFetcher<Data> fetcher) {
            this.sourceKey = Preconditions.checkNotNull(sourceKey);
            this.fetcher = Preconditions.checkNotNull(fetcher);
        }
    }

    @Nullable
    LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull FileProcessCallback options);

    boolean handles(@NonNull Model model);
}
