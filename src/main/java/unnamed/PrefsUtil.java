/*
 * Reads and writes boolean flags in the local storage named dtf_prefs. Each call looks that
 * storage up again through ServiceLocator rather than keeping a reference.
 */
package unnamed;

import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;

/**
 * The face module's flags, kept in the "dtf_prefs" local storage.
 */
public class PrefsUtil {
    public static boolean getBoolean(String key, boolean defValue) {
        return storage().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        storage().putBoolean(key, value);
    }

    public static ILocalStorage storage() {
        return ServiceLocator.get(ILocalStorageService.class).get("dtf_prefs");
    }
}
