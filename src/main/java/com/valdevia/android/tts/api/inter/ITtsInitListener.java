/*
 * Reports whether the TTS engine started, with an error code and a description.
 */
package com.valdevia.android.tts.api.inter;

/**
 * TTS 引擎初始化结果回调
 */
public interface ITtsInitListener {
    void onFinish(boolean success, int errorCode, String errorDesc);
}
