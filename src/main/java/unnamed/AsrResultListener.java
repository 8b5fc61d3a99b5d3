package unnamed;

/**
 * ASR 结果与其 id
 */
public interface AsrResultListener {

    void onASRResult(String asrResult, String id);
}
