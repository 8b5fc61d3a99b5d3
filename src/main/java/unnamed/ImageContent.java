/*
 * Message content for an image. The constructor marks the type as image and copies just the url
 * from the SDK content, and fillJson writes it under "url".
 */
package unnamed;

import com.alibaba.dingpaas.aim.AIMMsgImageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image of a message, by its media URL.
 */
public class ImageContent extends MessageContent {
    public String url;

    public ImageContent(String source, AIMMsgImageContent content) {
        contentType = MessageContentType.CONTENT_TYPE_IMAGE;
        url = content.url;
    }

    @Override
    public void fillJson(JSONObject json) throws JSONException {
        // A null url leaves the key out, since org.json's put with a null value removes the key.
        json.put("url", url);
    }
}
