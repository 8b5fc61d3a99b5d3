package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's audio content: the media URL and the length in milliseconds.
 */
public class AIMMsgAudioContent {
    public String url;
    public long duration;
}
