package com.valdevia.jsaction;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.autonavi.utils.os.UiExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionLookup;
import unnamed.ErrorLogger;
import unnamed.HostAdapter;
import unnamed.JsAction;
import unnamed.JsActionContext;
import unnamed.JsActionParams;
import unnamed.PageContainer;
import unnamed.ServiceLocator;

/**
 * The JS bridge of one web page, known to its script as {@link #NAME}. The script sends
 * {"action": name, "callbackId": id, ...params}; the action lookup finds the action, which runs
 * on the main thread and answers through {@link #callJs}, which calls the page's
 * window.jsCallback(callbackId, result).
 */
public class JavaScriptMethods {
    public static final String NAME = "jsInterface";
    public final JsActionContext context;
    public final WebView webView;

    public JavaScriptMethods(PageContainer page, WebView webView) {
        this.context = new HostAdapter(page);
        this.webView = webView;
    }

    public JsActionContext getJsActionContext() {
        return context;
    }

    @JavascriptInterface
    public void send(String message) {
        UiExecutor.post(() -> {
            try {
                JSONObject json = new JSONObject(message);
                dispatch(json.optString("action"), json, json.optString("callbackId"));
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        });
    }

    /**
     * Runs the named action; false when the lookup refuses or doesn't know the name.
     */
    public boolean dispatch(String action, JSONObject params, String callbackId) {
        ActionLookup lookup = ServiceLocator.getService(ActionLookup.class);
        Class<? extends JsAction> type = lookup == null ? null : lookup.getActionClass(action);
        if (type == null || !context.isAlive()) {
            return false;
        }
        try {
            JsAction jsAction = type.getDeclaredConstructor().newInstance();
            jsAction.setJavaScriptMethods(this);
            jsAction.execute(params, new JsActionParams(action, callbackId));
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /** Answers the page on the main thread while it is alive. */
    public void callJs(String callbackId, String json) {
        UiExecutor.post(() -> {
            if (context.isAlive()) {
                webView.evaluateJavascript("window.jsCallback && window.jsCallback(" + JSONObject.quote(callbackId) + "," + json + ")", null);
            }
        });
    }
}
