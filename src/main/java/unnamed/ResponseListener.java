package unnamed;

/**
 * Receives what a request brought back, then hears once that the request has finished, with the
 * failure if it had one.
 */
public interface ResponseListener<T> {
    void onResponse(T response);

    void onRequestFinished(BaseRequest request, RequestException exception);
}
