package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fetches the data of one load and hands it to a callback.
 *
 * @param <T> the type of data fetched
 */
public interface DataFetcher<T> {

    /**
     * Receives the fetched data, or the failure, exactly once.
     */
    interface DataCallback<T> {
        void onDataReady(@Nullable T data);

        void onLoadFailed(@NonNull Exception e);
    }

    void loadData(@NonNull PriorityLevel priority, @NonNull DataCallback<? super T> callback);

    /**
     * Releases what the fetch opened, once the data has been used.
     */
    void cleanup();

    void cancel();

    @NonNull
    Class<T> getDataClass();

    @NonNull
    DataSource getDataSource();
}
