package com.alipay.sdk.app;

/**
 * Stand-in for the Alipay SDK (a payment service, not rebuilt here): it tells its version and
 * makes no payment, so every order is answered unpaid.
 */
public final class PayTask {
    public static final String VERSION = "stand-in-1.0";

    private PayTask() {
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String pay(String payType, String orderInfo) {
        return "{\"payType\":\"" + payType + "\",\"paid\":false}";
    }
}
