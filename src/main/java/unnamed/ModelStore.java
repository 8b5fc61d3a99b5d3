/*
 * A singleton that places the model directory under the device-info provider's root path and
 * hashes the model and config files there. Callers get the MD5 strings directly, with "" for a
 * file that is missing, is not a regular file, or cannot be read or hashed.
 */
package unnamed;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * 安全 SDK 的模型目录 (SDK 根目录下 security_model) 及其中模型 (model.bin) 与配置 (config.json) 的 MD5,
 * 文件不存在时为 ""
 */
public class ModelStore {
    private static final ModelStore INSTANCE = new ModelStore();

    public static ModelStore getInstance() {
        return INSTANCE;
    }

    public File getModelDir() {
        return new File(SecurityManager.getInstance().getDeviceInfoProvider().getRootPath(), "security_model");
    }

    public String getModelPath() {
        return new File(getModelDir(), "model.bin").getPath();
    }

    public String getModelMd5() {
        return md5(new File(getModelPath()));
    }

    public String getConfigMd5() {
        return md5(new File(getModelDir(), "config.json"));
    }

    private static String md5(File file) {
        if (!file.isFile()) {
            return "";
        }
        try {
            // The whole file is read into memory before hashing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            // BigInteger(1, …) makes the digest non-negative, and %032x pads it to 32 hex digits,
            // so a digest that starts with zero bytes keeps its leading zeros.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
