package com.alipay.sdk.app;

/**
 * Stand-in for the Alipay SDK (a payment service, not rebuilt here): it only tells its version.
 * The app makes no payment call.
 */
public final class PayTask {
    public static final String VERSION = "stand-in-1.0";

    private PayTask() {
    }

    public static String getVersion() {
        return VERSION;
    }
}
