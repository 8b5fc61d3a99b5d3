package com.valdevia.android.pay.api;

/**
 * 支付服务
 */
public interface IPayService {

    String getAliPayVersion();
}
