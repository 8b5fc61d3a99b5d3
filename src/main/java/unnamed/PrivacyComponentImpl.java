/*
 * Keeps the privacy-agreement flag the same in local storage and the app config: it is loaded into
 * the config at app creation and written to both when it changes.
 */
package unnamed;

import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;

/**
 * 隐私协议组件: 应用启动时把保存的同意状态放入应用配置, 同意状态变化时保存
 */
public class PrivacyComponentImpl extends BaseService {
    /**
     * The same key that PermissionServiceImpl reads for isPrivacyAgreed.
     */
    public static final String KEY = "isAgreePrivacy";

    public PrivacyComponentImpl(ActivityCallback appContext) {
        super(appContext);
    }

    @Override
    public void onAppCreate() {
        super.onAppCreate();
        // A flag that was never saved reads as false, so the config starts as not agreed.
        mAppContext.getConfig().setAgreePrivacy(storage().getBoolean(KEY, false));
    }

    public void setPrivacyAgreed(boolean agreed) {
        storage().putBoolean(KEY, agreed);
        mAppContext.getConfig().setAgreePrivacy(agreed);
    }

    private static ILocalStorage storage() {
        return ServiceLocator.get(ILocalStorageService.class).get(SharePreferenceName.SharedPreferences.toString());
    }
}
