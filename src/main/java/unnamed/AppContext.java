/*
 * Holds the Application and a configuration built once in the constructor from the asset, so this
 * instance never sees later changes to the asset.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * 运行中应用的上下文: Application 与从 assets/app_config 读取的配置
 */
public class AppContext implements AppContextProvider, ActivityCallback {
    private final Application application;
    private final AppConfig2 config;

    public AppContext(Application application) {
        this.application = application;
        this.config = AppConfig2.fromJson(AppConfig2.readAssetConfig(application));
    }

    @Override
    public ActivityCallback getAppContext() {
        // The object serves as its own ActivityCallback, so the provider and callback roles share
        // one instance.
        return this;
    }

    @Override
    public Context getContext() {
        return application;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public AppConfig2 getConfig() {
        return config;
    }

    @Override
    public String getRootDir() {
        // The root directory comes from FileUtil2 on each call, not from the stored config.
        return FileUtil2.getRootDir();
    }
}
