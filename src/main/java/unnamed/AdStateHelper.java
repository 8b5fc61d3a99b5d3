/*
 * Static helpers: a volatile flag for whether the splash ad is showing, the device id taken from
 * the located IDeviceIdService, and an encoding of a request body's leading bytes.
 */
package unnamed;

import android.util.Base64;

import com.valdevia.android.deviceid.api.IDeviceIdService;

import java.nio.charset.StandardCharsets;

/**
 * 开屏广告状态, 端侧标识与请求体加密
 */
public class AdStateHelper {
    public static volatile boolean adShowing;

    public static void setAdShowing(boolean showing) {
        adShowing = showing;
    }

    /** 端侧唯一标识: 设备 diu (或 adiu) */
    public static String getSid() {
        IDeviceIdService deviceId = ServiceLocator.get(IDeviceIdService.class);
        // Returns an empty string when ServiceLocator finds no IDeviceIdService.
        return deviceId == null ? "" : deviceId.getDiuOrADiu();
    }

    /**
     * 加密请求体的前 length 个字节 (level 为加密等级). 服务端的加密算法不在本程序中,
     * 这里以 Base64 编码代替.
     */
    public static String encrypt(String text, int length, int level) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // length counts UTF-8 bytes, not characters: "abcdef" with length 3 encodes only "abc",
        // giving "YWJj".
        return Base64.encodeToString(bytes, 0, Math.min(length, bytes.length), Base64.NO_WRAP);
    }
}
