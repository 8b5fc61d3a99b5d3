package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's custom content: an app-defined type and its data.
 */
public class AIMMsgCustomContent {
    public int type;
    public String data;
}
