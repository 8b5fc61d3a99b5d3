package com.valdevia.android.tts.api.inter;

/**
 * 导航播报请求回调: 收到描述播报的 JSON
 */
public interface INaviPlayCallback {
    void onCallback(String json);
}
