package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's recall feature of a message: who recalled it, and the caller's code.
 */
public class AIMMsgRecallFeature {
    private final AIMMsgRecallType operatorType;
    public String code;

    public AIMMsgRecallFeature(AIMMsgRecallType operatorType, String code) {
        this.operatorType = operatorType;
        this.code = code;
    }

    public AIMMsgRecallType getOperatorType() {
        return operatorType;
    }
}
