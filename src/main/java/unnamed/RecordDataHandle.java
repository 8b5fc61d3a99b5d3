/*
 * Keeps the AudioData of each file of a recording by integer handle and hands out handles by
 * counting. updateCurHandle increments and then returns, so after initialCurrentFileHandle the
 * first handle is 1. Every method locks the instance.
 */
package unnamed;

import android.util.SparseArray;

import com.valdevia.android.record.api.IRecordDataHandle;
import com.valdevia.android.record.api.bean.AudioData;

/**
 * The AudioData of each file of a recording, by file handle; handles count up from 1.
 */
public class RecordDataHandle implements IRecordDataHandle {

    public final SparseArray<AudioData> audioData = new SparseArray<>();
    public int currentHandle;

    @Override
    public synchronized AudioData getAudioData(int handle) {
        // A handle with no stored data gives null.
        return audioData.get(handle);
    }

    @Override
    public synchronized void putAudioDataToSparseArray(int handle, AudioData data) {
        audioData.put(handle, data);
    }

    @Override
    public synchronized int updateCurHandle() {
        // Pre-increment: from 0 this returns 1, then 2, and getCurrentFileHandle reports the last
        // handle issued.
        return ++currentHandle;
    }

    @Override
    public synchronized int getCurrentFileHandle() {
        return currentHandle;
    }

    @Override
    public synchronized void initialCurrentFileHandle() {
        currentHandle = 0;
    }
}
