package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the model loader factories by model and data class, and builds the loader for a pair.
 */
public class MultiModelLoaderFactory {
    public final List<Entry<?, ?>> entries = new ArrayList<>();

    public synchronized <Model, Data> void append(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass,
            @NonNull FileModelLoaderFactory<? extends Model, ? extends Data> factory) {
        entries.add(new Entry<>(modelClass, dataClass, factory));
    }

    /**
     * Builds the loader of the first factory registered for the model class (or a supertype) and
     * the data class (or a subtype).
     *
     * @throws IllegalArgumentException when no factory is registered for the pair
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public synchronized <Model, Data> FileModelLoader<Model, Data> buildModelLoader(@NonNull Class<Model> modelClass,
            @NonNull Class<Data> dataClass) {
        for (Entry<?, ?> entry : entries) {
            if (entry.modelClass.isAssignableFrom(modelClass) && dataClass.isAssignableFrom(entry.dataClass)) {
                return (FileModelLoader<Model, Data>) entry.factory.build(this);
            }
        }
        throw new IllegalArgumentException("No model loader for " + modelClass + " to " + dataClass);
    }

    public static final class Entry<Model, Data> {
        public final Class<Model> modelClass;
        public final Class<Data> dataClass;
        public final FileModelLoaderFactory<? extends Model, ? extends Data> factory;

        public Entry(Class<Model> modelClass, Class<Data> dataClass,
                FileModelLoaderFactory<? extends Model, ? extends Data> factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }
    }
}
