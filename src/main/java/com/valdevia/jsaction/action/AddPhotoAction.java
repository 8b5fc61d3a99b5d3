/*
 * Bridges a page's photo request to the camera-and-gallery page. Every JSON parameter is copied
 * into a map, the action name and a result callback are added, and the page is started through
 * IPagesService. The callback sends the result JSON back to the script with the original
 * callbackId; errors are only logged, so the script gets no answer on failure.
 */
package com.valdevia.jsaction.action;

import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.global.Callback;
import com.valdevia.photograph.LaunchCameraAndGalleryPage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.JsAction;
import unnamed.JsActionParams;
import unnamed.ServiceLocator;

/**
 * Opens the camera and gallery page with the page's options (returnType, needCompress,
 * maxLength, selectType, businessName, ...); the picture or video it gives answers the page.
 */
public class AddPhotoAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        // Without a context the action returns at once and never answers the page.
        if (getContext() == null) {
            return;
        }
        Map<String, Object> args = new HashMap<>();
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            String key = it.next();
            args.put(key, params.opt(key));
        }
        // Put after the copy, so this key and "callback" override any parameter of the same name
        // sent by the page.
        args.put("_action", jsParams.action);
        args.put("callback", new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject result) {
                getJavaScriptMethods().callJs(jsParams.callbackId, result.toString());
            }

            @Override
            public void error(Throwable throwable, boolean isCallbackError) {
                ErrorLogger.log(throwable);
            }
        });
        ServiceLocator.getService(IPagesService.class).startPage(LaunchCameraAndGalleryPage.class, args);
    }
}
