/*
 * JS action listing the registered action names that the lookup service can resolve to a class.
 */
package unnamed;

import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the names of the actions the page may call.
 */
public class GetFeatureListAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        ActionLookup lookup = ServiceLocator.getService(ActionLookup.class);
        JSONArray features = new JSONArray();
        // Copying the keys into a TreeSet puts the names in sorted order.
        for (String name : new TreeSet<>(JsActionRegistry.ACTIONS.keySet())) {
            if (lookup.getActionClass(name) != null) {
                features.put(name);
            }
        }
        reply(jsParams, "features", features);
    }
}
