package unnamed;

import org.json.JSONObject;

/**
 * Answers the signed-in user's token and area code ("" when not signed in).
 */
public class GetUserInfoAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        reply(jsParams, "token", AccountUtils.getLoginToken(), "adCode", AccountUtils.getUserAdCode());
    }
}
