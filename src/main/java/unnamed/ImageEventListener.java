package unnamed;

/**
 * Listens to the events of image loads.
 */
public interface ImageEventListener {
    void onLoadStart(LoadStartEvent loadStartEvent);

    /**
     * Returns true to take the load over.
     */
    boolean onCheck(LoadCheckEvent loadCheckEvent);

    void onLoadSuccess(LoadSuccessEvent loadSuccessEvent);

    void onLoadFailure(FailureEvent failureEvent);

    FutureBase createFuture(RequestEvent requestEvent);

    void onProgress(ProgressEvent progressEvent);

    void onCancel(CancelEvent cancelEvent);

    DecodeResult onDecode(DecodeEvent decodeEvent);
}
