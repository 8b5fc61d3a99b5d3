/*
 * Base for services with app and main-view lifecycle hooks. The app hooks are empty, while
 * onMainViewCreate keeps the activity bridge until onMainViewDestroy clears it, so
 * mActivityContext is null before the first create and after a destroy.
 */
package unnamed;

/**
 * 服务基类: 应用创建时及主界面创建/销毁时被回调
 */
public abstract class BaseService implements IBaseService {

    public ActivityCallback mAppContext;
    public ActivityBridge mActivityContext;

    public BaseService(ActivityCallback appContext) {
        this.mAppContext = appContext;
    }

    public void onAppCreate() {
    }

    public void onAppForeground() {
    }

    public void onAppBackground() {
    }

    public void onMainViewCreate(ActivityBridge activityBridge) {
        this.mActivityContext = activityBridge;
    }

    public void onMainViewDestroy() {
        this.mActivityContext = null;
    }
}
