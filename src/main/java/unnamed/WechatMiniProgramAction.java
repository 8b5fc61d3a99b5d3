package unnamed;

import org.json.JSONObject;

/**
 * Opens the WeChat mini program "userName" at "path" ("miniprogramType": 0 release, 1 develop,
 * 2 trial) and answers WeChat's result code.
 */
public class WechatMiniProgramAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        ShareServiceImpl.getInstance().launchMiniProgram2(params.optString("userName"), params.optString("path"),
                params.optInt("miniprogramType"), (errCode, errStr, transaction) -> reply(jsParams, "code", errCode));
    }
}
