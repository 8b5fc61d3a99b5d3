package unnamed;

/**
 * Takes the outcome of an image loader task: a failure to report or a load to try again.
 */
public interface Dispatcher {
    void dispatchFailed(ImageLoaderTask task);

    void dispatchRetry(ImageLoaderTask task);
}
