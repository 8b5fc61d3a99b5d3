package unnamed;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JS bridge action: the bridge makes one for each call and runs {@link #execute}. An action
 * overrides whichever of execute, handle, handleJsAction or handleAction it names; each hands on
 * to the next, so one dispatch reaches them all.
 */
public abstract class JsAction {
    public JavaScriptMethods javaScriptMethods;

    public void setJavaScriptMethods(JavaScriptMethods methods) {
        javaScriptMethods = methods;
    }

    public JavaScriptMethods getJavaScriptMethods() {
        return javaScriptMethods;
    }

    public JavaScriptMethods getJsMethods() {
        return javaScriptMethods;
    }

    public void execute(JSONObject params, JsActionParams jsActionParams) throws JSONException {
        handle(params, jsActionParams);
    }

    public void handle(JSONObject params, JsActionParams jsActionParams) throws JSONException {
        handleJsAction(params, jsActionParams);
    }

    public void handleJsAction(JSONObject params, JsActionParams jsActionParams) throws JSONException {
        handleAction(params, jsActionParams);
    }

    public void handleAction(JSONObject params, JsActionParams jsActionParams) throws JSONException {
    }

    /** The live page's context, or null once the page is gone. */
    public Context getContext() {
        JsActionContext context = javaScriptMethods == null ? null : javaScriptMethods.getJsActionContext();
        return context != null && context.isAlive() ? context.getContext() : null;
    }

    public Activity getActivity() {
        Context context = getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The page the call came from, or null once it is gone. */
    public PageContainer getPage() {
        Object page = getContext() == null ? null : javaScriptMethods.getJsActionContext().getPageContainer();
        return page instanceof PageContainer ? (PageContainer) page : null;
    }

    /** The file at path (a "file://" url too) when it lies in the app's own folder, else null. */
    public static File appFile(String path) {
        File file = new File(path.startsWith("file://") ? path.substring(7) : path);
        return DownloadFileAction.isInsideDir(new File(FileUtil2.getRootDir()), file) ? file : null;
    }

    /** Answers the page with {"_action": action, key: value, ...}. */
    public void reply(JsActionParams params, Object... keyValues) {
        if (javaScriptMethods == null || params == null) {
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("_action", params.action);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                result.put((String) keyValues[i], keyValues[i + 1]);
            }
            javaScriptMethods.callJs(params.callbackId, result.toString());
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
