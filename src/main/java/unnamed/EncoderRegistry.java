package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A registry class containing {@link ResourceEncoder}s.
 */
public class EncoderRegistry {

    /**
     * Kept in registration order and accessed only under this registry's lock; lookups take the
     * first match, so earlier entries win.
     */
    public final List<Entry<?>> encoders = new ArrayList<>();

    /**
     * Returns the first {@link ResourceEncoder} associated with the given class in the order the
     * encoders were added, or null if none exists.
     *
     * @param resourceClass The type of the object to be encoded.
     * @param <Z>           A type to help reduce casting in calling classes.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public synchronized <Z> ResourceEncoder<Z> getEncoder(@NonNull Class<Z> resourceClass) {
        // An encoder registered for a supertype also matches its subtypes.
        int size = encoders.size();
        Entry<?> entry;
        for (int i = 0; i < size; i++) {
            entry = encoders.get(i);
            if (entry.handles(resourceClass)) {
                //noinspection unchecked
                return (ResourceEncoder<Z>) entry.encoder;
            }
        }
        // Returned when no entry handles the class.
        return null;
    }

    /**
     * Adds the given encoder such that it will be ordered after any
     * previously registered encoders that can encode the given class.
     *
     * @param resourceClass The type of the object to be encoded.
     * @param encoder       The encoder that can encode objects of type resourceClass.
     * @param <Z>           The type of the object to be encoded.
     */
    public synchronized <Z> void register(
        @NonNull Class<Z> resourceClass, @NonNull ResourceEncoder<Z> encoder) {
        // Duplicates are kept, but getEncoder returns the first entry for a class, so a later one
        // for the same class is never found.
        encoders.add(new Entry<>(resourceClass, encoder));
    }

    public static final class Entry<T> {
        public final Class<T> resourceClass;
        public final ResourceEncoder<T> encoder;

        public Entry(@NonNull Class<T> resourceClass, @NonNull ResourceEncoder<T> encoder) {
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }

        /**
         * Returns true if the current encoder can encode the given type.
         *
         * @param className 某个被编码的类
         */
        public boolean handles(@NonNull Class<?> className) {
            // True for resourceClass or any subtype; an entry for Object handles String.
            return resourceClass.isAssignableFrom(className);
        }
    }
}
