package com.alibaba.mit.nui;

/**
 * Stand-in for the Alibaba NUI speech SDK's constants: the audio states the SDK asks of the app's
 * audio source.
 */
public class Constants {

    public enum AudioState {
        STATE_OPEN,
        STATE_CLOSE
    }
}
