package unnamed;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * A response whose body is read from a stream; closing the stream ends the exchange.
 */
public interface HttpResponse {
    int getStatusCode();

    Map<String, List<String>> getHeaders();

    long getContentLength();

    InputStream getBody();
}
