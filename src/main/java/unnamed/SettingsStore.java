package unnamed;

import android.content.SharedPreferences;

import com.valdevia.global.AMapAppGlobal;

/**
 * The app's own settings, kept in the "app_settings" preferences.
 */
public final class SettingsStore {
    public static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public SharedPreferences prefs() {
        return AMapAppGlobal.getApplication().getSharedPreferences("app_settings", 0);
    }

    public void saveDialogFlag(boolean value) {
        prefs().edit().putBoolean("dialog_flag", value).apply();
    }

    /**
     * Writes what is pending to disk now.
     */
    public void flush() {
        prefs().edit().commit();
    }
}
