package com.valdevia.android.cro.api;

import com.valdevia.android.cro.api.inter.ICroDetectResultListener;

/**
 * 车内音频内容风控 (CRO) 服务
 */
public interface ICroService {

    /** 初始化 CRO 采集 (需已登录并有城市编码) */
    void init();

    void registerDetectResultListener(ICroDetectResultListener listener);

    void unregisterDetectResultListener(ICroDetectResultListener listener);

    /** 录音 CRO ASR 无法开启时上报原因 (订单 JSON) */
    void reportAsrDisable(String params);
}
