package unnamed;

import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * Parses the speech URL like UrlParser, but answers an empty result instead of throwing.
 */
public final class DefaultUrlParser {

    public static UrlParser.UrlParseResult parse() {
        try {
            return UrlParser.parseSpeechUrl();
        } catch (URISyntaxException e) {
            return new UrlParser.UrlParseResult("", new HashMap<String, String>());
        }
    }
}
