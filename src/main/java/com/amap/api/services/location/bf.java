package com.amap.api.services.location;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Immersive-render data parsed from a vmap event JSON: event type {@code e}, the slide lists
 * {@code k} and {@code l}, and the changed items {@code m}. Bad or missing JSON leaves the
 * fields empty.
 */
public class bf {
    public int e;
    public List<String> k = new ArrayList<>();
    public List<String> l = new ArrayList<>();
    public List<b> m = new ArrayList<>();

    public bf(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            this.e = obj.optInt("e");
            readStrings(obj.optJSONArray("k"), this.k);
            readStrings(obj.optJSONArray("l"), this.l);
            JSONArray items = obj.optJSONArray("m");
            for (int i = 0; items != null && i < items.length(); i++) {
                this.m.add(new b(items.optString(i)));
            }
        } catch (Exception ignored) {
        }
    }

    private static void readStrings(JSONArray array, List<String> out) {
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optString(i));
        }
    }

    /** One changed item, kept as its JSON text. */
    public static class b {
        public final String a;

        public b(String a) {
            this.a = a;
        }
    }

    /** One degree item: {@code a} 1 marks a marker, {@code b}/{@code c} start and end degrees. */
    public static class g {
        public int a;
        public float b;
        public float c;
    }
}
