package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's message content type.
 */
public enum AIMMsgContentType {
    CONTENT_TYPE_TEXT,
    CONTENT_TYPE_IMAGE,
    CONTENT_TYPE_AUDIO,
    CONTENT_TYPE_GEO,
    CONTENT_TYPE_CUSTOM
}
