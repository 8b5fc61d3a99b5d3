package unnamed;

/**
 * A handle whose dispose() releases what it holds. {@link Disposable} extends it, so a stream's
 * subscription can be kept as a Disposable2.
 */
public interface Disposable2 {
    void dispose();
}
