package com.valdevia.ajx3.modules;

import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.ajx3.Ajx;

import org.json.JSONObject;

/**
 * The AJX "schemeTest" module: a result that carries a link goes to the AJX pages as a module
 * message.
 */
public final class ModuleSchemeTest {

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (data != null && data.getData() != null) {
            Ajx.getInstance().postModuleMessageToAjx("schemeTest", toJson(requestCode, resultCode, data));
        }
    }

    static String toJson(int requestCode, int resultCode, Intent data) {
        JSONObject json = new JSONObject();
        try {
            json.put("requestCode", requestCode);
            json.put("resultCode", resultCode);
            json.put("data", data == null || data.getData() == null ? "" : data.getData().toString());
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
