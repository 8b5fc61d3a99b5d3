/*
 * Reads integer AJX engine settings from the "ajx_engine_settings" preferences under
 * "setting_<key>", giving 0 when a setting is absent.
 */
package unnamed;

import android.content.Context;

/**
 * AJX 引擎设置 (整数项)
 */
public class EngineSettings {

    public static int getSettingInt(int key, Context context) {
        return context.getSharedPreferences("ajx_engine_settings", Context.MODE_PRIVATE).getInt("setting_" + key, 0);
    }
}
