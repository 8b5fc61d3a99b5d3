package unnamed;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtils {
    /**
     * A null map gives an empty object.
     */
    public static JSONObject mapToJson(Map<String, String> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }
}
