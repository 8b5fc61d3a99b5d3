package com.alibaba.security.ccrc.interfaces;

/**
 * Stand-in for the CCRC content-check SDK's host config: the SDK tells it whether collection is
 * enabled for this device, and hands it every risk result as JSON.
 */
public interface ICcrcConfig {

    void onDeviceConfig(boolean enable);

    void onRiskResult(String result);
}
