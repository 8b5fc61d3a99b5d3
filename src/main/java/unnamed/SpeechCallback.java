package unnamed;

/**
 * 语音配置 (JSON) 的结果回调; 取不到时为 null
 */
public interface SpeechCallback {
    void onResult(String config);
}
