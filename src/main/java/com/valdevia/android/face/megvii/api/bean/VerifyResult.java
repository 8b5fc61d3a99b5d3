/*
 * A plain bean for one liveness result, holding an error code, a message and a biz token, each
 * with a getter and setter.
 */
package com.valdevia.android.face.megvii.api.bean;

/**
 * 活体检测结果: 1000 为成功
 */
public class VerifyResult {
    /**
     * The fields are public, so they can also change without going through the setters.
     */
    public int errorCode;
    public String errorMessage;
    public String bizToken;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getBizToken() {
        return bizToken;
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }
}
