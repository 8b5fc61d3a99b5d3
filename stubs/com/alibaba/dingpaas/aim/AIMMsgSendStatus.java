package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's send status of a message.
 */
public enum AIMMsgSendStatus {
    SEND_STATUS_SENDING(1),
    SEND_STATUS_SENT_SUCCESS(2);

    private final int value;

    AIMMsgSendStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
