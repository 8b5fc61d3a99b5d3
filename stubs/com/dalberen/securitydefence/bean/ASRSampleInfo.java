package com.dalberen.securitydefence.bean;

/**
 * Stand-in for the security-defence SDK's ASR sample settings: whether ASR samples are taken.
 */
public class ASRSampleInfo {
    public boolean enable;
}
