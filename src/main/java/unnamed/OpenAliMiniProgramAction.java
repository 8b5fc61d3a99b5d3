package unnamed;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

/**
 * Opens the Alipay mini program "appId" at "page" in Alipay and answers whether Alipay opened.
 */
public class OpenAliMiniProgramAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context != null) {
            String url = "alipays://platformapi/startapp?appId=" + Uri.encode(params.optString("appId"))
                    + "&page=" + Uri.encode(params.optString("page"));
            reply(jsParams, "success", IntentUtils.openUrl(context, url));
        }
    }
}
