package com.valdevia.android.record.api;

/**
 * A task that takes the AMR stream of the shared recording until it is stopped or cancelled.
 */
public interface IAudioRecordTask {

    long getTaskId();

    void start();

    void stopTask();

    void cancelTask();

    void onAmrFeed(byte[] buffer, int length);
}
