package unnamed;

/**
 * Listener of one verification: the server's next step, its errors and the final outcome.
 */
public interface VerifyListener {
    void onNextVerify(int nextVerifyType, String token);

    void onServerError(String code, String msg);

    void onSuccess();

    void onError(String code, String msg);

    void onValidateFail(String code, String faceImgUrl, String errorMsg);
}
