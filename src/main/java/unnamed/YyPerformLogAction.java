package unnamed;

import com.valdevia.android.alc.api.IAlcService;

import org.json.JSONObject;

/**
 * Writes the page's performance figure ("key", "value") to the app log under "type".
 */
public class YyPerformLogAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        ServiceLocator.getService(IAlcService.class).addALCPerformance(params.optString("type", "h5"),
                params.optString("key"), params.optString("value"));
    }
}
