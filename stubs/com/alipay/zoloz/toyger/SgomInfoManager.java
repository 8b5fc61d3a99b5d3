package com.alipay.zoloz.toyger;

/**
 * Stand-in for the ZOLOZ Toyger SDK's security-info manager: keeps the simple-flags detection
 * switch that the verify config sets.
 */
public class SgomInfoManager {
    public static volatile boolean simpleFlagsDetect = true;

    public static void setSimpleFlagsDetect(boolean detect) {
        simpleFlagsDetect = detect;
    }
}
