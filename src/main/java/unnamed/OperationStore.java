/*
 * Reads the cached launch operation as a JSON string from the app's shared-preferences storage,
 * turns it into an OperationData with parse, and checks with isValid that it has at least one ad
 * to show. Two static flags record whether an operation is on screen and whether one was shown at
 * this launch; only their setters touch them here.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cached launch operation (JSON under "operation_data" in the app's shared storage) and
 * whether it is showing.
 */
public final class OperationStore {
    public static final String KEY = "operation_data";
    public static boolean showing;
    public static boolean shownOnLaunch;

    public static ILocalStorage storage() {
        return ServiceLocator.getService(ILocalStorageService.class).get(SharePreferenceName.SharedPreferences.toString());
    }

    public static String readCache() {
        // A missing key yields the empty string, which parse turns into null.
        return storage().getString(KEY, "");
    }

    /**
     * Null for empty or broken JSON.
     */
    public static OperationData parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            OperationData data = new OperationData();
            // Absent fields take the opt defaults: 0 for numbers and the empty string for text.
            data.showType = root.optInt("showType");
            data.channel = root.optInt("channel");
            data.channelId = root.optString("channelId");
            data.operationId = root.optLong("operationId");
            data.sort = root.optInt("sort");
            data.adLabelFlag = root.optInt("adLabelFlag");
            data.recommendFlag = root.optInt("recommendFlag");
            data.skipSeconds = root.optInt("skipSeconds");
            data.items = new ArrayList<>();
            JSONArray items = root.optJSONArray("items");
            // A missing or non-array items field leaves an empty list, which isValid then rejects;
            // an entry that is not an object throws, and the whole parse returns null.
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                AdItem ad = new AdItem();
                ad.link = item.optString("link");
                ad.bgColor = item.optString("bgColor");
                data.items.add(ad);
            }
            return data;
        } catch (Exception e) {
            // Any parse failure is logged, and the caller sees only null, the same as for an empty
            // cache.
            Logger2.logError(e);
            return null;
        }
    }

    public static boolean isValid(OperationData data) {
        // Null data, a null item list and an empty one all count as invalid.
        return data != null && data.items != null && !data.items.isEmpty();
    }

    public static void setShowing(boolean value) {
        showing = value;
    }

    public static void setShownOnLaunch(boolean value) {
        shownOnLaunch = value;
    }
}
