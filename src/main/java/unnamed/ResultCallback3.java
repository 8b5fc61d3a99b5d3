/*
 * Reports a request's outcome; success also carries the loaded resource.
 */
package unnamed;

public interface ResultCallback3 {
    void onFailure(Request2<?> request, ErrorInfo errorInfo);

    void onSuccess(Request2<?> request, ErrorInfo errorInfo, EngineResource<?> resource);
}
