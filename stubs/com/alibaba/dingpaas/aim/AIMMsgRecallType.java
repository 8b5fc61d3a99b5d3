package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's kind of user who recalled a message.
 */
public enum AIMMsgRecallType {
    RECALL_TYPE_SENDER(1),
    RECALL_TYPE_GROUP_OWNER(2);

    private final int value;

    AIMMsgRecallType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
