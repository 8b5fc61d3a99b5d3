package unnamed;

/**
 * Something that reports request progress to one listener.
 */
public interface HttpCallbackSource {
    void setListener(ProgressCallback listener);
}
