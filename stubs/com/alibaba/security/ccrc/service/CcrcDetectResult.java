package com.alibaba.security.ccrc.service;

/**
 * Stand-in for the CCRC content-check SDK's detection result: the activation's pid (the order),
 * the sample id, the risk level and the whole result as JSON.
 */
public class CcrcDetectResult {
    public final String pid;
    public final String dataId;
    public final int riskLevel;
    public final String json;

    public CcrcDetectResult(String pid, String dataId, int riskLevel, String json) {
        this.pid = pid;
        this.dataId = dataId;
        this.riskLevel = riskLevel;
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
