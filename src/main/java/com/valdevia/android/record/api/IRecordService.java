package com.valdevia.android.record.api;

/**
 * The shared microphone recording: AMR tasks, PCM consumers and lifecycle callbacks.
 */
public interface IRecordService {

    boolean isAudioRecordCanUse();

    boolean isRecording();

    void addAmrAudioRecordTask(IAudioRecordTask task);

    void cancelAmrAudioRecordTask(long taskId);

    void stopAmrAudioRecordTask(long taskId);

    void registerAudioRecordLifecycleCallback(AudioRecordLifecycleCallback callback);

    void addPcmConsumer(AmrSupporter.PcmConsumer consumer);
}
