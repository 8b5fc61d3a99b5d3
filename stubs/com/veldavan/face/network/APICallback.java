package com.veldavan.face.network;

/**
 * Stand-in for the face-verification SDK's API callback type: a call's answer, or its error code
 * and message.
 */
public interface APICallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMsg);
}
