package unnamed;

import android.app.Activity;

import com.valdevia.android.alert.AlertViewLayer;
import com.valdevia.android.alert.api.IAlertService;
import com.valdevia.android.alert.api.IAlertViewClickListener;
import com.valdevia.global.AMapAppGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The alert service: builds an alert from its JSON into an {@link AlertViewLayer} over the top
 * activity. The buttons stand left to right as listed (one button is the positive one), and a
 * click reports its index in the list; the back key or a tap outside reports a back.
 */
public class AlertServiceImpl implements IAlertService {

    @Override
    public void showAlert(String json, IAlertViewClickListener listener) {
        Activity activity = AMapAppGlobal.getTopActivity();
        if (activity == null) {
            return;
        }
        JSONObject data;
        try {
            data = new JSONObject(json);
        } catch (JSONException e) {
            Logger2.logException(e);
            return;
        }
        AlertController.AlertParams params = new AlertController.AlertParams(activity);
        params.title = data.has("title") ? data.optString("title") : null;
        params.message = data.has("message") ? data.optString("message") : null;
        JSONArray buttons = data.optJSONArray("buttons");
        int count = buttons == null ? 0 : Math.min(3, buttons.length());
        ButtonClickListener onClick = (layer, which) -> {
            if (which == -4) {
                listener.onBackClick(layer, which);
            } else {
                // -2 negative (first), -3 neutral (second of three), -1 positive (last)
                listener.onItemClick(layer, which == -2 ? 0 : which == -3 ? 1 : count - 1);
            }
        };
        if (count > 0) {
            params.positiveButtonText = buttons.optString(count - 1);
            params.positiveButtonListener = onClick;
        }
        if (count > 1) {
            params.negativeButtonText = buttons.optString(0);
            params.negativeButtonListener = onClick;
        }
        if (count > 2) {
            params.neutralButtonText = buttons.optString(1);
            params.neutralButtonListener = onClick;
        }
        new AlertViewLayer(activity, params, onClick).show();
    }
}
