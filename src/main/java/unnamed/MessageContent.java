/*
 * Base for typed message payloads: fromContent converts an SDK content object into the matching
 * subclass by its content type, and toJsonObject serializes any subclass. Serialization writes the
 * shared contentType value first, then lets the subclass add its own fields through fillJson.
 */
package unnamed;

import com.alibaba.dingpaas.aim.AIMMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent {
    public MessageContentType contentType = MessageContentType.CONTENT_TYPE_UNKNOWN;

    public static MessageContent fromContent(String source, AIMMsgContent content) {
        MessageContent messageContent;
        // Unrecognized types, including unknown, fall back to an empty TextContent, so this method
        // does not return null.
        switch (content.contentType) {
          case CONTENT_TYPE_TEXT:
            messageContent = new TextContent(content.textContent);
            break;
          case CONTENT_TYPE_IMAGE:
            messageContent = new ImageContent(source, content.imageContent);
            break;
          case CONTENT_TYPE_AUDIO:
            messageContent = new AudioContent(content.audioContent);
            break;
          case CONTENT_TYPE_GEO:
            messageContent = new GeoContent(content.geoContent);
            break;
          case CONTENT_TYPE_CUSTOM:
            messageContent = new CustomContent(content.customContent);
            break;
          default:
            messageContent = new TextContent();
            break;
        }
        return messageContent;
    }

    public abstract void fillJson(JSONObject json) throws JSONException;

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is logged and swallowed, so the caller gets whatever fields were written
        // before the failure, possibly none.
        try {
            jsonObject.put("contentType", this.contentType.getValue());
            this.fillJson(jsonObject);
        } catch (JSONException e) {
            Logger.error("IMMessageContent", "toJSONObject error: " +
                    e.getMessage());
        }
        return jsonObject;
    }

    public void setContentType(MessageContentType contentType) {
        this.contentType = contentType;
    }

    public MessageContentType getContentType() {
        return contentType;
    }
}
