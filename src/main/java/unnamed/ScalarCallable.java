package unnamed;

/**
 * A source that holds at most one value, known at assembly; null means it holds none.
 */
public interface ScalarCallable<T> {
    T get();
}
