package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the items "list" (texts) as a list to pick from; answers the picked item's index, or -1
 * when the list is closed.
 */
public class ShowPanelListAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Activity activity = getActivity();
        JSONArray list = params.optJSONArray("list");
        if (activity == null || list == null) {
            return;
        }
        String[] items = new String[list.length()];
        for (int i = 0; i < items.length; i++) {
            JSONObject item = list.optJSONObject(i);
            items[i] = item != null ? item.optString("title") : list.optString(i);
        }
        new AlertDialog.Builder(activity)
                .setTitle(params.optString("title", null))
                .setItems(items, (dialog, which) -> reply(jsParams, "index", which))
                .setOnCancelListener(dialog -> reply(jsParams, "index", -1))
                .show();
    }
}
