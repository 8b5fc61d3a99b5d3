package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's text content.
 */
public class AIMMsgTextContent {
    public String text;
}
