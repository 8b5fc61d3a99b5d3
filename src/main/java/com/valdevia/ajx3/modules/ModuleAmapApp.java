package com.valdevia.ajx3.modules;

import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.ajx3.Ajx;

/**
 * The AJX "amapApp" module's side of an activity result: it goes to the AJX pages as a module
 * message.
 */
public final class ModuleAmapApp {

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Ajx.getInstance().postModuleMessageToAjx("amapApp", ModuleSchemeTest.toJson(requestCode, resultCode, data));
    }
}
