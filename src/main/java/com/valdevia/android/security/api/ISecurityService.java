package com.valdevia.android.security.api;

/**
 * 安全攻防服务: 宿主 (订单页) 交给安全 SDK 的订单与录音信息
 */
public interface ISecurityService {

    /** 当前录音所属订单 (JSON) */
    void setAudioRecordInfo(String data);

    /** 录音 ASR 无法开启时上报原因 (订单 JSON) */
    void setAudioRecordAsrDisable(String data);

    void onAjxOrderStateChange(String orderId, int orderState);

    /** 登录后或 1006 延后时再次尝试启动 */
    void retryActivation();
}
