package unnamed;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Provides data of a particular type.
 *
 * @param <T> The type of data this DataFetcher2 will fetch.
 */
public interface DataFetcher2<T> {

    /**
     * A factory to build a {@link DataFetcher2} for a given type of data.
     *
     * @param <T> The type of data that is fetched.
     */
    interface DataFetcherFactory<T> {
        /**
         * Returns a new {@link DataFetcher2} for the given data.
         *
         * @param data The data the {@link DataFetcher2} is built from.
         */
        @NonNull
        DataFetcher2<T> create(@NonNull T data);

        /**
         * Returns the class of data that {@link DataFetcher2}s created by this factory fetch.
         */
        @NonNull
        Class<T> getDataClass();
    }

    /**
     * Fetches and returns the data.
     */
    @NonNull
    T fetch() throws IOException;

    /**
     * Cancels the fetch.
     */
    void cancel();
}
