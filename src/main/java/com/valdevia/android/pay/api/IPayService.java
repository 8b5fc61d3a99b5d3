package com.valdevia.android.pay.api;

/**
 * 支付服务
 */
public interface IPayService {

    String getAliPayVersion();

    /** 以 payType (alipay, wxpay, ...) 支付订单 orderInfo, 返回支付结果 */
    String pay(String payType, String orderInfo);
}
