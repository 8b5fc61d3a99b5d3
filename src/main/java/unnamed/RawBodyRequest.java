package unnamed;

import java.util.Map;

/**
 * A POST of raw bytes; the header map goes out as request headers.
 */
public class RawBodyRequest extends StreamBodyRequest {
    public RawBodyRequest(String url, Map<String, String> params, Map<String, String> headers) {
        setUrl(url);
        addParams(params);
        addHeaders(headers);
    }
}
