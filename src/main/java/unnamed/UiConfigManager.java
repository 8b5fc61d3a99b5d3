package unnamed;

import com.veldavan.face.config.CustomUIConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Custom UI texts, cached per (param type, code): the text is the integrator's custom param for the
 * code. reset() drops the cache.
 */
public class UiConfigManager {
    public static final Map<String, CustomUIConfig> configs = new ConcurrentHashMap<>();

    public static void reset() {
        configs.clear();
    }

    public static CustomUIConfig getCustomUIConfig(int paramKey, String codeKey) {
        return configs.computeIfAbsent(paramKey + "_" + codeKey,
                key -> new CustomUIConfig(VerifyConfig.getInstance().getCustomParam(codeKey)));
    }
}
