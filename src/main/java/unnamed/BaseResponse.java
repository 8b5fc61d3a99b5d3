package unnamed;

import java.util.List;
import java.util.Map;

/**
 * What came back for a request: the HTTP status, the headers and the body bytes.
 */
public abstract class BaseResponse {
    public int status;
    public Map<String, List<String>> headers;
    public byte[] bytes;

    public int getStatus() {
        return status;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
