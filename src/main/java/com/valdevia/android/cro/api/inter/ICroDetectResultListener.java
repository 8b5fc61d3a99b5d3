package com.valdevia.android.cro.api.inter;

/**
 * CRO 检测结果回调, 结果为 JSON
 */
public interface ICroDetectResultListener {

    void onDetectResult(String result);
}
