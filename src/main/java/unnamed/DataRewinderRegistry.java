/*
 * Picks a DataFetcher2 for a data object by its runtime class, using factories registered per data
 * class. Lookup tries the exact class, then any registered factory whose class is a supertype,
 * then falls back to a factory that hands the object back unchanged. register and rewinderFor both
 * synchronize on the registry, so access to the shared map is serialized.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataRewinderRegistry {

    public static final DataFetcher2.DataFetcherFactory<?> DEFAULT_FACTORY =
            new DataFetcher2.DataFetcherFactory<Object>() {
                @NonNull
                @Override
                public DataFetcher2<Object> create(@NonNull Object data) {
                    return new DirectDataRewinder(data);
                }

                @NonNull
                @Override
                public Class<Object> getDataClass() {
                    // Registering DEFAULT_FACTORY therefore throws, because register calls
                    // getDataClass; it serves only as the fallback.
                    throw new UnsupportedOperationException("Not implemented");
                }
            };

    public final Map<Class<?>, DataFetcher2.DataFetcherFactory<?>> factories = new HashMap<>();

    public synchronized void register(@NonNull DataFetcher2.DataFetcherFactory<?> factory) {
        // A second factory for the same data class replaces the first.
        factories.put(factory.getDataClass(), factory);
    }

    @NonNull
    public synchronized <T> DataFetcher2<T> rewinderFor(@NonNull T data) {
        Preconditions.checkNotNull(data);
        DataFetcher2.DataFetcherFactory<?> result = factories.get(data.getClass());
        if (result == null) {
            // HashMap order is unspecified, so when several supertypes match, which factory wins
            // is not fixed.
            for (DataFetcher2.DataFetcherFactory<?> factory : factories.values()) {
                if (factory.getDataClass().isAssignableFrom(data.getClass())) {
                    result = factory;
                    break;
                }
            }
        }
        result = result == null ? DEFAULT_FACTORY : result;
        return ((DataFetcher2.DataFetcherFactory<T>) result).create(data);
    }

    public static final class DirectDataRewinder implements DataFetcher2<Object> {
        public final Object data;

        public DirectDataRewinder(@NonNull Object data) {
            this.data = data;
        }

        @NonNull
        @Override
        public Object fetch() {
            return data;
        }

        @Override
        public void cancel() {
        }
    }
}
