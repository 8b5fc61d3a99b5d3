/*
 * Splits a fixed speech-service URL into its path and a map of query parameters.
 */
package unnamed;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public final class UrlParser {

    public static UrlParseResult parseSpeechUrl() throws URISyntaxException {
        // getPath keeps the doubled slash as written, so the path is not normalized.
        URI uri = new URI("https://api.test.example/v1//tts/getI18nSpeechAudioRt?preload=0&ttsLangType=2&biztype=client&client_uuid=YOUR_CLIENT_UUID&ttsModelType=1");
        String path = uri.getPath();
        HashMap<String, String> hashMap = new HashMap<>();
        String query = uri.getQuery();
        if (query != null && !query.isEmpty()) {
            for (String str : query.split("&")) {
                int indexOf = str.indexOf("=");
                // Pairs with no '=' or an empty key are skipped, a later duplicate key overwrites
                // an earlier one, and the value is everything after the first '='. For example,
                // "preload=0" maps preload to 0.
                if (indexOf > 0) {
                    hashMap.put(str.substring(0, indexOf), str.substring(indexOf + 1));
                }
            }
        }
        return new UrlParseResult(path, hashMap);
    }

    public static final class UrlParseResult {
        public final String path;
        public final Map<String, String> params;

        public UrlParseResult(String str, HashMap<String, String> hashMap) {
            this.path = str;
            this.params = hashMap;
        }

        @Override
        public final String toString() {
            return "UrlParseResult{path='" + this.path + "', params=" + this.params + '}';
        }
    }
}
