/*
 * Mutable request settings that HurlConnection reads when it builds a call. They cover headers,
 * either a byte body or a body stream with its content type, a retry count and a timeout.
 */
package unnamed;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * What a connection sends besides its url and method: headers, body, retries and timeout.
 */
public class HttpHeaders2 {
    public Map<String, String> headers = new HashMap<>();
    /**
     * HurlConnection prefers this over bodyStream when both are set.
     */
    public byte[] body;
    public InputStream bodyStream;
    public String contentType;
    /**
     * Extra attempts after the first: the default 0 means one attempt, and 2 means three.
     */
    public int maxRetries;
    /**
     * Milliseconds; 0 or less keeps OkHttp's own timeouts.
     */
    public int timeout;

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setBodyStream(InputStream bodyStream, String contentType) {
        this.bodyStream = bodyStream;
        this.contentType = contentType;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
