package unnamed;

import android.content.Context;

import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.webivew.page.WebViewPage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Opens "url": a web url in a new web page, any other scheme in the app that handles it.
 */
public class LoadSchemaAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        String url = params.optString("url");
        if (context == null || url.isEmpty()) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Map<String, Object> args = new HashMap<>();
            args.put("url", url);
            ServiceLocator.getService(IPagesService.class).startPage(WebViewPage.class, args);
        } else {
            IntentUtils.openUrl(context, url);
        }
    }
}
