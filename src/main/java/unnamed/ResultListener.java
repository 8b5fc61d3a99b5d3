package unnamed;

/**
 * Callback that reports an outcome as a success flag plus an int code.
 */
public interface ResultListener {
    void onResult(boolean success, int code);
}
