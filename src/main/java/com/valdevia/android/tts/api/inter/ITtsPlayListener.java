package com.valdevia.android.tts.api.inter;

/**
 * 播报结束回调: 文本与结果 (30001 播完, 30002 未播或被取消)
 */
public interface ITtsPlayListener {
    void onPlayEnd(String text, int result);
}
