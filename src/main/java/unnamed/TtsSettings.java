package unnamed;

import org.json.JSONObject;

/**
 * 云控 "tts" 配置: engine ("aliYun" / "xfYun", 默认 aliYun), maxRetryCount (阿里云初始化失败的重试次数,
 * 默认 3), volume (阿里云引擎音量); 整个对象即交给引擎的配置
 */
public class TtsSettings {
    private static final TtsSettings INSTANCE = new TtsSettings();

    private volatile JSONObject config = new JSONObject();

    public static TtsSettings getInstance() {
        return INSTANCE;
    }

    public void updateFromJson(JSONObject json) {
        config = json;
    }

    public int getMaxRetryCount() {
        return config.optInt("maxRetryCount", 3);
    }

    /** 选了阿里云, 且应用带着它的资源 (ali_nui.json) */
    public boolean isAliYunEnabled(ActivityCallback host) {
        return "aliYun".equals(config.optString("engine", "aliYun"))
                && TtsAssetManager.readAssetsVersion(host.getContext()) != null;
    }

    public JSONObject getEngineConfig() {
        return config;
    }
}
