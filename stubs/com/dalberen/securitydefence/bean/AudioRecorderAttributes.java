package com.dalberen.securitydefence.bean;

/**
 * Stand-in for the security-defence SDK's audio format: sample rate, channels and bits per sample.
 */
public class AudioRecorderAttributes {
    public final int sampleRate;
    public final int channels;
    public final int bits;

    public AudioRecorderAttributes(int sampleRate, int channels, int bits) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bits = bits;
    }
}
