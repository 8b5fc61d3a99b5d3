package unnamed;

/**
 * Writes a decoded resource of type T to a file.
 */
public interface ResourceEncoder<T> extends FileResultHandler<Resource<T>> {
}
