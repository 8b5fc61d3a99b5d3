package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK bean of a typing event's content (no members are read).
 */
public class AIMConvTypingMessageContent {
}
