package com.valdevia.android.record.api;

import com.valdevia.android.record.api.bean.AudioData;

/**
 * Keeps an AudioData for each file handle of a recording.
 */
public interface IRecordDataHandle {

    AudioData getAudioData(int handle);

    void putAudioDataToSparseArray(int handle, AudioData audioData);

    /** Moves to the next file handle and returns it. */
    int updateCurHandle();

    int getCurrentFileHandle();

    void initialCurrentFileHandle();
}
