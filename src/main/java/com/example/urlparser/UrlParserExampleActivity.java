/*
 * On creation, reads every key and value from the params map of UrlParser.parseSpeechUrl(), after
 * first passing the map to Objects.toString.
 */
package com.example.urlparser;

import android.app.Activity;
import android.os.Bundle;

import java.net.URISyntaxException;
import java.util.Map;
import java.util.Objects;

import unnamed.UrlParser;

public class UrlParserExampleActivity extends Activity {

    @Override public final void onCreate(Bundle b) {
        super.onCreate(b);

        // A URISyntaxException skips the loop and is ignored, so onCreate still returns normally.
        try {
            Map<String, String> params = UrlParser.parseSpeechUrl().params;
            Objects.toString(params);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
            }

        } catch (URISyntaxException e) {}
    }
}
