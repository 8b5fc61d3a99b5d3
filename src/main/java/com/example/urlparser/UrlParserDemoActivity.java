/*
 * On creation, reads every key and value from the params map of UrlParser.parseSpeechUrl() and
 * then from the params map of DefaultUrlParser.parse(), walking each map with an explicit entry
 * iterator.
 */
package com.example.urlparser;

import android.app.Activity;
import android.os.Bundle;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Map;

import unnamed.DefaultUrlParser;
import unnamed.UrlParser;

public class UrlParserDemoActivity extends Activity {

    @Override public final void onCreate(Bundle b) {
        super.onCreate(b);

        // A URISyntaxException from the first parse is caught and ignored, so the second parse
        // below still runs.
        try {
            Map<String, String> params = UrlParser.parseSpeechUrl().params;
            params.size();
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
            }

        } catch (URISyntaxException e) {}


        // Unlike the call above, this parse sits outside any try block.
        Map<String, String> params = DefaultUrlParser.parse().params;
        params.size();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
        }

    }

}
