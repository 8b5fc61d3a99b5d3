package com.alibaba.security.wukong.model;

/**
 * Stand-in for the CCRC content-check SDK's risk sample: 16-bit little-endian PCM with its id and
 * end time.
 */
public class CCRCRiskSample {
    public final String dataId;
    public final byte[] pcm;
    public final int length;
    public final long timestamp;

    public CCRCRiskSample(String dataId, byte[] pcm, int length, long timestamp) {
        this.dataId = dataId;
        this.pcm = pcm;
        this.length = length;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "CCRCRiskSample{dataId=" + dataId + ", length=" + length + ", ts=" + timestamp + "}";
    }
}
