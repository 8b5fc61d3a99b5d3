package unnamed;

import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

/**
 * 导航语音所需的上下文与配置
 */
public class NaviServiceHub {
    private static final NaviServiceHub INSTANCE = new NaviServiceHub();

    public static NaviServiceHub getInstance() {
        return INSTANCE;
    }

    public ConfigStore getConfigStore() {
        return ConfigStore.getInstance();
    }

    public ConfigStore getConfig() {
        return ConfigStore.getInstance();
    }

    public Context getContext() {
        return AMapAppGlobal.getApplication();
    }
}
