package com.amap.bundle.tools.permission;

import android.widget.CompoundButton;

import com.amap.AppInterfaces;
import com.amap.bundle.mapstorage.MapSharePreference;

import java.util.HashMap;

import unnamed.PermissionConstants;

/**
 * The guide shown before a scene asks for a permission: its type (0 notification, 3 location,
 * 4 microphone), its "don't remind me" switch and its state (1 shown, 0 closed). Its buttons
 * report to the behaviour log.
 */
public class ScenePermissionGuidePage {
    public int type;
    public CompoundButton switchView;
    public PermissionConstants.PermissionType permissionType;
    public String pageName;
    public int state = 1;

    /** Records that the guide of this type was answered. */
    public static void saveState(ScenePermissionGuidePage page) {
        new MapSharePreference(MapSharePreference.StoreType.SharedPreferences)
                .putBooleanValue("ScenePermissionGuideAnswered" + page.type, true);
    }

    public static void reportSwitch(ScenePermissionGuidePage page, String code, CharSequence buttonText, boolean checked) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", String.valueOf(buttonText));
        params.put("status", checked ? "已勾选" : "未勾选");
        AppInterfaces.getBehaviorService().controlHit("amap." + page.pageName + ".0." + code, params);
    }

    public static void reportStatus(String buttonName, String pageName, String status, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", buttonName);
        params.put("status", status);
        params.put("type", type);
        AppInterfaces.getBehaviorService().controlHit("amap." + pageName + ".0.B020", params);
    }

    /** 0 closes the guide. */
    public void applyState(int state) {
        this.state = state;
    }

    public void logEvent(String action, String buttonName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", buttonName);
        params.put("page", pageName);
        AppInterfaces.getBehaviorService().customHit(action, params);
    }
}
