/*
 * Copies a messaging SDK's geo content into a message content of the geo type and writes its
 * coordinates and place name to JSON.
 */
package unnamed;

import com.alibaba.dingpaas.aim.AIMMsgGeoContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location of a message.
 */
public class GeoContent extends MessageContent {
    public double latitude;
    public double longitude;
    public String locationName;

    public GeoContent(AIMMsgGeoContent content) {
        contentType = MessageContentType.CONTENT_TYPE_GEO;
        latitude = content.latitude;
        longitude = content.longitude;
        locationName = content.locationName;
    }

    @Override
    public void fillJson(JSONObject json) throws JSONException {
        // fillJson only adds these three fields to the object the caller passes in.
        json.put("latitude", latitude);
        json.put("longitude", longitude);
        json.put("locationName", locationName);
    }
}
