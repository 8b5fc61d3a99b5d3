package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's conversation type.
 */
public enum AIMConvType {
    CONV_TYPE_SINGLE,
    CONV_TYPE_GROUP
}
