/*
 * Reads account data from the shared preferences obtained through the located local storage
 * service: the stored region code as a plain string, and the login token unpacked from a stored
 * JSON object. Each call looks up the service and preferences again, so no state is kept here.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountUtils {

    /**
     * 获取用户登录的地域adcode
     *
     * @return 地域adCode
     */
    public static String getUserAdCode() {
        ILocalStorageService localStorageService = ServiceLocator.getService(ILocalStorageService.class);
        SharedPreferences sharedPreferences = localStorageService.get(SharePreferenceName.SharedPreferences.toString());
        return sharedPreferences.getString("user_ad_code", "");
    }

    public static String getLoginToken() {
        ILocalStorageService localStorageService = ServiceLocator.getService(ILocalStorageService.class);
        SharedPreferences sharedPreferences = localStorageService.get(SharePreferenceName.SharedPreferences.toString());
        String json = sharedPreferences.getString("login_token_key", "");
        // An absent or empty stored value returns an empty string without parsing.
        if (TextUtils.isEmpty(json)) {
            return "";
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString yields an empty string when the object has no "token" key.
                return jsonObject.optString("token");
            } catch (JSONException e) {
                // Malformed JSON is logged and then falls through to the empty-string return
                // below.
                Logger2.logError(e);
            }
        }
        return "";
    }

}
