/*
 * Keeps the user's ad code in three places: shared preferences under user_ad_code, the static
 * userAdCode field, and the app context config under userAdCode. Saving and clearing update them
 * in that order.
 */
package unnamed;

import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;

public class UserAdCodeStore {

    public static String userAdCode;

    public static void saveUserAdCode(String adCode) {
        ServiceLocator.getService(ILocalStorageService.class)
                .get(SharePreferenceName.SharedPreferences.toString())
                .putString("user_ad_code", adCode);

        // The static copy is set only after the persisted write, so if that storage lookup throws,
        // neither the field nor the config changes.
        userAdCode = adCode;

        ServiceLocator.getService(AppContextProvider.class)
                .getAppContext()
                .getConfig()
                .put("userAdCode", userAdCode);
    }

    public static void clearUserAdCode() {
        ServiceLocator.getService(ILocalStorageService.class)
                .get(SharePreferenceName.SharedPreferences.toString())
                .remove("user_ad_code");

        userAdCode = null;

        // The config gets an explicit null entry instead of having the key removed.
        ServiceLocator.getService(AppContextProvider.class)
                .getAppContext()
                .getConfig()
                .put("userAdCode", null);

    }

}
