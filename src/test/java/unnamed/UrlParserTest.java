/*
 * Checks that UrlParser splits the speech URL into a path that keeps its double slash plus exactly
 * five query parameters, and that DefaultUrlParser yields the same parameter map. It also sets up
 * both parser demo activities, which pass as long as setup does not throw.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.example.urlparser.UrlParserDemoActivity;
import com.example.urlparser.UrlParserExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UrlParserTest {

    @Test
    public void speechUrlKeepsDoubleSlashAndItsParameters() throws Exception {
        UrlParser.UrlParseResult result = UrlParser.parseSpeechUrl();
        // The empty segment between "v1" and "tts" must survive, so any path normalisation would
        // fail this check.
        assertEquals("/v1//tts/getI18nSpeechAudioRt", result.path);
        Map<String, String> params = result.params;
        assertEquals(5, params.size());
        assertEquals("2", params.get("ttsLangType"));
        assertEquals("0", params.get("preload"));
        // Map equality compares keys and values, so both parsers must yield the same five pairs.
        assertEquals(params, DefaultUrlParser.parse().params);
    }

    @Test
    public void parserActivitiesRunTheirParses() {
        // There are no assertions here; the test fails only if an activity throws during setup.
        Robolectric.buildActivity(UrlParserDemoActivity.class).setup();
        Robolectric.buildActivity(UrlParserExampleActivity.class).setup();
    }
}
