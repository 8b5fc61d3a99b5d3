package unnamed;

import android.content.Context;
import android.os.PowerManager;

import com.valdevia.global.AMapAppGlobal;

/**
 * Whether the app is on the system's battery optimization white list, where it keeps running in
 * the background.
 */
public class AppWhiteListHolder {
    private static final AppWhiteListHolder INSTANCE = new AppWhiteListHolder();
    public final WhiteListManager whiteListManager = new WhiteListManager();

    public static AppWhiteListHolder getInstance() {
        return INSTANCE;
    }

    public WhiteListManager getWhiteListManager() {
        return whiteListManager;
    }

    public static class WhiteListManager {

        public boolean isAppInWhiteList() {
            Context app = AMapAppGlobal.getApplication();
            PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
            return powerManager != null && powerManager.isIgnoringBatteryOptimizations(app.getPackageName());
        }
    }
}
