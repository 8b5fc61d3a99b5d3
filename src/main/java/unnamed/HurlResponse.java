/*
 * A plain holder for one exchange's result as HurlConnection builds it: the status, the header
 * multimap, the declared length and the progress-reporting body stream.
 */
package unnamed;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Status, headers and body stream of one exchange.
 */
public class HurlResponse {
    public final int statusCode;
    public final Map<String, List<String>> headers;
    /**
     * -1 when the server gave no length.
     */
    public final long contentLength;
    /**
     * The caller must close this stream to end the exchange and free the connection.
     */
    public final InputStream body;

    public HurlResponse(int statusCode, Map<String, List<String>> headers, long contentLength, InputStream body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
