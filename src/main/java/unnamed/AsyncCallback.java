package unnamed;

/**
 * Receives the outcome of an asynchronous operation: an exception, or else the result.
 */
public interface AsyncCallback<T> {
    void onCompleted(Exception exception, T result);
}
