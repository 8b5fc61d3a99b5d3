/*
 * Supplies device identifiers. getDiu reads the system's ANDROID_ID, getAdiu returns a random id
 * created on first use and kept in the "device_id" local store, and getDiuOrADiu prefers the first
 * and falls back to the second.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.valdevia.android.deviceid.api.IDeviceIdService;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;

import java.util.UUID;

/**
 * 设备标识: diu 取自 ANDROID_ID, adiu 为首次使用时生成并保存的随机标识
 */
public class DeviceIdService implements IDeviceIdService {
    private final Context context;

    public DeviceIdService(Context context) {
        this.context = context;
    }

    @SuppressLint("HardwareIds")
    @Override
    public String getDiu() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An absent ANDROID_ID becomes "", which getDiuOrADiu treats as missing.
        return androidId == null ? "" : androidId;
    }

    /**
     * Synchronized so that two first calls cannot each create and store a different id.
     */
    @Override
    public synchronized String getAdiu() {
        ILocalStorage storage = ServiceLocator.get(ILocalStorageService.class).get("device_id");
        String adiu = storage.getString("adiu", "");
        if (TextUtils.isEmpty(adiu)) {
            // A UUID without its dashes, which is 32 hex characters.
            adiu = UUID.randomUUID().toString().replace("-", "");
            storage.putString("adiu", adiu);
        }
        return adiu;
    }

    @Override
    public String getDiuOrADiu() {
        String diu = getDiu();
        return TextUtils.isEmpty(diu) ? getAdiu() : diu;
    }
}
