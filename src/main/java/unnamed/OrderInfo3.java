/*
 * Reads a JSON string of order fields into a plain data object, and returns null for null, empty
 * or unparsable input. Keys missing from the JSON get the defaults of the org.json opt calls: an
 * empty string, 0 for most integers, and -1 for scenesType.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class OrderInfo3 {
	public String orderId;
	public String source;
	public int segment;
	public String serviceType;
	public int itinerarySign;
	public int orderType;
	public String securityUrl;
	public String standardSource;
	/**
	 * -1 is kept both here and in parse, so a missing key and an object built without parse end up
	 * with the same value.
	 */
	public int scenesType = -1;

	public static OrderInfo3 parse(String orderJsonStr) {
		if (TextUtils.isEmpty(orderJsonStr)) {
			return null;
		}

		try {
			OrderInfo3 orderInfo = new OrderInfo3();
			JSONObject orderJson = new JSONObject(orderJsonStr);
			orderInfo.orderId = orderJson.optString("orderId");
			orderInfo.source = orderJson.optString("source");
			orderInfo.segment = orderJson.optInt("segment");
			orderInfo.serviceType = orderJson.optString("serviceType");
			orderInfo.itinerarySign = orderJson.optInt("itinerarySign");
			orderJson.optInt("domain", 1);
			orderInfo.orderType = orderJson.optInt("orderType", 0);
			orderInfo.securityUrl = orderJson.optString("securityUrl");
			orderInfo.standardSource = orderJson.optString("standardSource");
			orderInfo.scenesType = orderJson.optInt("scenesType", -1);

			return orderInfo;
		} catch (Exception e) {
			return null;
		}
	}
}
