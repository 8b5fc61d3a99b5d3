/*
 * Receives the HTTP status code and response text of a finished ASR report.
 */
package unnamed;

/**
 * ASR 结果上报完成回调
 */
public interface OnAsrFinishListener {

    void onFinish(int httpStatusCode, String responseText);
}
