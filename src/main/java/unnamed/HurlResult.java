/*
 * Presents a HurlResponse through the HttpResponse interface by passing each getter straight to
 * the wrapped object, so HttpStack callers see only HttpResponse.
 */
package unnamed;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The HttpResponse of a HurlConnection exchange.
 */
public class HurlResult implements HttpResponse {
    public final HurlResponse response;

    public HurlResult(HurlResponse response) {
        this.response = response;
    }

    @Override
    public int getStatusCode() {
        return response.getStatusCode();
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return response.headers;
    }

    @Override
    public long getContentLength() {
        return response.contentLength;
    }

    @Override
    public InputStream getBody() {
        return response.body;
    }
}
