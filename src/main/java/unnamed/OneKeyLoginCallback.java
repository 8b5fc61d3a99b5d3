/*
 * Receives the outcome of a one-key login call: a result string on success or a message on
 * failure.
 */
package unnamed;

/**
 * 一键登录的结果回调
 */
public interface OneKeyLoginCallback {

    void onSuccess(String result);

    void onFail(String message);
}
