/*
 * Connects the app to the security SDK: onAppCreate registers one shared app-state listener and
 * starts the SDK with the application context. After that, foreground and background changes reach
 * the SDK through SecuritySdkBridge. The remaining calls pass their arguments unchanged to the
 * SecurityManager singleton.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.valdevia.android.security.api.ISecurityService;

/**
 * 安全攻防服务: 应用创建时启动安全 SDK, 前后台切换交给 SDK, 订单与录音信息转给 SecurityManager
 */
public class SecurityServiceImpl extends BaseService implements ISecurityService {

    /** One listener for the process: a re-created Application replaces it instead of adding one. */
    private static final AppState.Listener APP_STATE = new AppState.Listener() {
        @Override
        public void onForeground(@NonNull Class<?> activity) {
            // On foreground the SecurityManager is told before the SDK. On background only the SDK
            // hears of it, and exit does nothing.
            SecurityManager.getInstance().onAppForeground();
            SecuritySdkBridge.notifyLifecycleStart();
        }

        @Override
        public void onBackground(@NonNull Class<?> activity) {
            SecuritySdkBridge.notifyLifecycleStop();
        }

        @Override
        public void onExit(@NonNull Class<?> activity) {
        }
    };

    public SecurityServiceImpl(ActivityCallback appContext) {
        super(appContext);
    }

    @Override
    public void onAppCreate() {
        AppStateMonitor.removeListener(APP_STATE);
        AppStateMonitor.addListener(APP_STATE);
        // The listener is registered before initSdk runs, so it is already in place when the SDK
        // starts.
        SecuritySdkBridge.initSdk(mAppContext);
    }

    @Override
    public void setAudioRecordInfo(String data) {
        SecurityManager.getInstance().setAudioRecordInfo(data);
    }

    @Override
    public void setAudioRecordAsrDisable(String data) {
        SecurityManager.getInstance().setAudioRecordAsrDisable(data);
    }

    @Override
    public void onAjxOrderStateChange(String orderId, int orderState) {
        SecurityManager.getInstance().onAjxOrderStateChange(orderId, orderState);
    }

    @Override
    public void retryActivation() {
        SecurityManager.getInstance().retryActivation();
    }
}
