package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.android.pages.api.IPagesService;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a deep link as an AJX page: the link is the page's url, with the intent's "ajxData" as
 * its data. Attached once it has routed a link.
 */
public class IntentRouter {
    public final Activity activity;
    public boolean attached;

    public IntentRouter(Activity activity) {
        this.activity = activity;
    }

    public void dispatch(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("url", uri.toString());
        params.put("jsData", intent.getStringExtra("ajxData"));
        ServiceLocator.getService(IPagesService.class).startPage(Ajx3Page.class, params);
        attached = true;
    }

    public boolean isAttached() {
        return attached;
    }
}
