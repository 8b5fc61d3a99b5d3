/*
 * Holds order attributes parsed from a JSON string by the static factory, which returns null
 * instead of throwing when the input is empty or cannot be parsed.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class OrderInfo2 {

    /**
     * Marks that no scenes type was given; used both as the field's initial value and when the
     * JSON lacks the key.
     */
    public static final int SCENES_TYPE_DEFAULT = -1;

    public String orderId;
    public int domain;
    public String source;
    public int segment;
    public String serviceType;
    public int itinerarySign;
    public int orderType;
    public String standardSource;
    public String url;
    public int scenesType = SCENES_TYPE_DEFAULT;

    public static OrderInfo2 fromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            OrderInfo2 orderInfo = new OrderInfo2();
            JSONObject json = new JSONObject(jsonStr);
            orderInfo.orderId = json.optString("orderId");
            orderInfo.source = json.optString("source");
            // Missing numeric keys read as 0 and missing string keys as empty strings.
            orderInfo.segment = json.optInt("segment");
            orderInfo.serviceType = json.optString("serviceType");
            orderInfo.itinerarySign = json.optInt("itinerarySign");
            // Unlike the other ints, domain falls back to 1 when absent, so {"orderId":"a"} gives
            // domain 1 but segment 0.
            orderInfo.domain = json.optInt("domain", 1);
            orderInfo.orderType = json.optInt("orderType", 0);

            orderInfo.standardSource = json.optString("standardSource");
            orderInfo.url = json.optString("url");
            orderInfo.scenesType = json.optInt("scenesType", SCENES_TYPE_DEFAULT);
            return orderInfo;
        } catch (Exception e) {
            // Malformed JSON yields no order info
        }
        // Reached only after an exception during parsing.
        return null;
    }
}
