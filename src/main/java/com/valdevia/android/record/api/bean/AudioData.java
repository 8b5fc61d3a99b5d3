package com.valdevia.android.record.api.bean;

/**
 * What is known about one recorded file.
 */
public class AudioData {

    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
