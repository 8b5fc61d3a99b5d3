/*
 * Message content of the custom kind. It copies an SDK custom content's numeric type and data
 * string and writes both into the message JSON.
 */
package unnamed;

import com.alibaba.dingpaas.aim.AIMMsgCustomContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-defined content of a message: its type and data.
 */
public class CustomContent extends MessageContent {
    public int type;
    public String data;

    public CustomContent(AIMMsgCustomContent content) {
        // contentType marks this as custom content, so readers of MessageContent can tell the
        // kinds apart.
        contentType = MessageContentType.CONTENT_TYPE_CUSTOM;
        type = content.type;
        data = content.data;
    }

    @Override
    public void fillJson(JSONObject json) throws JSONException {
        json.put("type", type);
        json.put("data", data);
    }
}
