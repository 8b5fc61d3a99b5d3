package unnamed;

import com.valdevia.android.permission.api.IPermissionService;

import org.json.JSONObject;

/**
 * Answers whether the user agreed to the app's privacy terms.
 */
public class RequestUserPermitAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        reply(jsParams, "permit", ServiceLocator.getService(IPermissionService.class).isPrivacyAgreed());
    }
}
