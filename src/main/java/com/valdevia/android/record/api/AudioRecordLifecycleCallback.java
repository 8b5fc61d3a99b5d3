package com.valdevia.android.record.api;

/**
 * Told when the shared recording starts and stops; the argument is the session name.
 */
public interface AudioRecordLifecycleCallback {

    void onAudioRecordStart(String sessionName);

    void onAudioRecordStop(String sessionName);
}
