package unnamed;

import com.valdevia.android.network.api.INetworkService;

import org.json.JSONObject;

/**
 * Sends the page's request ({url, method, body, headers, timeout, aosSign}) through the network
 * service and answers the status and response.
 */
public class YyRequestAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        ServiceLocator.getService(INetworkService.class).fetch(params.toString(),
                result -> reply(jsParams, "code", result.getStatusCode(), "data", result.getResponse()));
    }
}
