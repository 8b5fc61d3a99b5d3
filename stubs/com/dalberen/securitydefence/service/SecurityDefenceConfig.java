package com.dalberen.securitydefence.service;

import com.dalberen.securitydefence.bean.ASRSampleInfo;
import com.dalberen.securitydefence.bean.AudioRecorderAttributes;

/**
 * Stand-in for the security-defence SDK's start config.
 */
public class SecurityDefenceConfig {
    public final AudioRecorderAttributes audioAttributes;
    public final SecurityDefenceDelegate delegate;
    public final ASRSampleInfo asrSampleInfo;
    public final String modelPath;

    public SecurityDefenceConfig(AudioRecorderAttributes audioAttributes, SecurityDefenceDelegate delegate,
            ASRSampleInfo asrSampleInfo, String modelPath) {
        this.audioAttributes = audioAttributes;
        this.delegate = delegate;
        this.asrSampleInfo = asrSampleInfo;
        this.modelPath = modelPath;
    }
}
