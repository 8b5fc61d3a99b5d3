package unnamed;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A response's headers, looked up by name whatever its case.
 */
public class ResponseHeaders {
    public final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public ResponseHeaders(Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey() != null) {
                this.headers.put(header.getKey(), header.getValue());
            }
        }
    }

    /**
     * The last value of the header, or null.
     */
    public String get(String name) {
        return HttpResponseUtil.getLastHeader(headers, name);
    }
}
