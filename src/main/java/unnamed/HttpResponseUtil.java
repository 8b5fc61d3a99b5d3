/*
 * Extracts the charset parameter from an HTTP Content-Type header and falls back to a default when
 * there is none. getCharsetUtf8 uses "UTF-8" as that default, and parseCharset reads only the last
 * value of the header through getLastHeader.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class HttpResponseUtil {

    /**
     * Parsing HTTP Header Content-Type to get the character set
     *
     * @param headers response headers
     * @return the parsed character set, or UTF-8 if none is given
     */
    public static String getCharsetUtf8(Map<String, List<String>> headers) {
        return parseCharset(headers, "UTF-8");
    }

    public static String getLastHeader(Map<String, List<String>> headers, String headerName) {
        if (headers == null) {
            return null;
        }
        List<String> value = headers.get(headerName);
        // When a header was sent several times, only its last value is returned.
        return value == null ? null : value.get(value.size() - 1);
    }

    public static String parseCharset(Map<String, List<String>> headers, String defaultCharset) {
        if (headers == null) {
            return defaultCharset;
        }
        String contentType = getLastHeader(headers, "Content-Type");

        String charset = null;
        if (contentType != null) {
            // Only the parameters after the media type are checked. The name is compared
            // case-sensitively and the value is returned as written, so "text/html; charset=GBK"
            // gives "GBK" but "Charset=GBK" gives the default.
            String[] split = contentType.split(";");
            for (int i = 1; i < split.length; i++) {
                String[] values = split[i].trim().split("=");
                if (values.length == 2 && "charset".equals(values[0])) {
                    charset = values[1];
                    break;
                }
            }
        }

        return charset == null ? defaultCharset : charset;
    }
}
