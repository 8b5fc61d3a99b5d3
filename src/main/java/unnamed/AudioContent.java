package unnamed;

import com.alibaba.dingpaas.aim.AIMMsgAudioContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A voice message: its media URL (loaded through AudioLoader) and length in milliseconds.
 */
public class AudioContent extends MessageContent {
    public String url;
    public long duration;

    public AudioContent(AIMMsgAudioContent content) {
        contentType = MessageContentType.CONTENT_TYPE_AUDIO;
        url = content.url;
        duration = content.duration;
    }

    @Override
    public void fillJson(JSONObject json) throws JSONException {
        json.put("url", url);
        json.put("duration", duration);
    }
}
