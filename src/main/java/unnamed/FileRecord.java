/*
 * Serializes a record's id and file path into a JSONObject under the keys "id" and "file_path".
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class FileRecord {
    public String id;
    public String filePath;

    /**
     * 转换成 JSONObject
     *
     * @return converted object
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("file_path", filePath);
        } catch (JSONException e) {
            // A failed put is logged, and the partly filled object is still returned.
            Logger2.logError(e);
        }
        return json;
    }
}
