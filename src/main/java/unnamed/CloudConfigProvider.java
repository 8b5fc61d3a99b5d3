/*
 * Reads cloud config values from the APP_Cloud_Config local storage namespace, looked up through
 * ServiceLocator on each read.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.android.cloud.api.ICloudConfigService;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;

/**
 * 云控配置: 读取下发后保存在 APP_Cloud_Config 存储中的值
 */
public class CloudConfigProvider implements ICloudConfigService, IBaseService {

    @Override
    public boolean isOpen(String key, boolean defaultValue) {
        String value = getStrConfig(key, null);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // A switch is on for "1" or a case-insensitive "true". Any other non-empty value, such as
        // "0" or "yes", is off, and a null or empty value gives the default.
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    @Override
    public String getStrConfig(String key, String defaultValue) {
        return storage().getString(key, defaultValue);
    }

    private static ILocalStorage storage() {
        return ServiceLocator.get(ILocalStorageService.class).get(SharePreferenceName.APP_Cloud_Config.toString());
    }
}
