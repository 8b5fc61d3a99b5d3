package unnamed;

/**
 * Listens to the requests of a request manager.
 */
public interface RequestListener<R> {
}
