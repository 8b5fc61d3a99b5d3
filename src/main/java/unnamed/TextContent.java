package unnamed;

import com.alibaba.dingpaas.aim.AIMMsgTextContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text of a message; also stands for content of a type the app doesn't know, as empty text.
 */
public class TextContent extends MessageContent {
    public String text = "";

    public TextContent() {
        contentType = MessageContentType.CONTENT_TYPE_TEXT;
    }

    public TextContent(AIMMsgTextContent content) {
        this();
        if (content != null && content.text != null) {
            text = content.text;
        }
    }

    @Override
    public void fillJson(JSONObject json) throws JSONException {
        json.put("text", text);
    }
}
