package com.dalberen.securitydefence.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the security-defence SDK's ASR result: its data (with ccrcResults.dataId), the
 * recognised text and its time.
 */
public class SecurityDefenceASRResult {
    private final JSONObject data;
    private final String text;
    private final long timestamp;

    public SecurityDefenceASRResult(JSONObject data, String text, long timestamp) {
        this.data = data;
        this.text = text;
        this.timestamp = timestamp;
    }

    public JSONObject getData() {
        return data;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
