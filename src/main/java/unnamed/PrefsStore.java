/*
 * Gives the voice-credential store the app key from the app config, the device id, and AES-GCM
 * encryption of cached strings. encrypt and decrypt both go through key(). On first use key()
 * loads the AES key from private preferences, or creates a random 128-bit key and saves it there.
 * Stored text is Base64 of a 12-byte random IV followed by the sealed bytes, which decrypt splits
 * apart again.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.valdevia.android.deviceid.api.IDeviceIdService;
import com.valdevia.global.AMapAppGlobal;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 语音凭证的本地存取: 应用 key、设备标识, 以及缓存凭证的加解密 (AES-GCM, 密钥只存在本应用的私有配置里)
 */
public class PrefsStore {
    private static final PrefsStore INSTANCE = new PrefsStore();
    private static final SecureRandom RANDOM = new SecureRandom();

    private SecretKeySpec key;

    public static PrefsStore getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return ServiceLocator.get(AppContextProvider.class).getAppContext().getConfig().getAppKey();
    }

    public String getDeviceId() {
        IDeviceIdService deviceId = ServiceLocator.get(IDeviceIdService.class);
        // When the device id service is absent, the id is an empty string rather than null.
        return deviceId != null ? deviceId.getDiuOrADiu() : "";
    }

    public String encrypt(String text) {
        try {
            byte[] iv = new byte[12];
            // A fresh random IV is drawn on each call, because GCM must never reuse an IV with the
            // same key.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Layout: the 12-byte IV, then the ciphertext with its 128-bit tag appended,
            // Base64-encoded without line breaks.
            return Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(), Base64.NO_WRAP);
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Any failure is logged and gives an empty string instead of an exception.
            return "";
        }
    }

    /** 解不开 (别的密钥或被改过) 时为 "" */
    public String decrypt(String text) {
        try {
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV. Input shorter than that makes the cipher calls throw,
            // which also ends in an empty string.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 0, 12));
            return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    /**
     * Synchronized so that two first calls can't each create and save a different key.
     */
    private synchronized SecretKeySpec key() {
        if (key == null) {
            SharedPreferences prefs = AMapAppGlobal.getApplication().getSharedPreferences("tts_auth", Context.MODE_PRIVATE);
            String stored = prefs.getString("key", null);
            if (stored == null) {
                byte[] raw = new byte[16];
                RANDOM.nextBytes(raw);
                stored = Base64.encodeToString(raw, Base64.NO_WRAP);
                // apply writes in the background, but the key is cached in memory below, so this
                // process uses it at once.
                prefs.edit().putString("key", stored).apply();
            }
            key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        return key;
    }
}
