package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's image content.
 */
public class AIMMsgImageContent {
    public String url;
}
