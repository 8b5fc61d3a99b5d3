package unnamed;

/**
 * Sends one request and returns its response.
 */
public interface HttpStack {
    HttpResponse performRequest(BaseRequest request) throws Exception;
}
