/*
 * Forwards recording lifecycle listeners and PCM consumers to the IRecordService obtained from
 * ServiceLocator, which is looked up anew on each call.
 */
package unnamed;

import com.valdevia.android.record.api.IRecordService;

/**
 * CRO 使用的录音: 录音服务的生命周期与 PCM
 */
public class AudioRecorder2 {

    public void addListener(AudioRecordListener listener) {
        ServiceLocator.get(IRecordService.class).registerAudioRecordLifecycleCallback(listener);
    }

    public void addPcmConsumer(PcmConsumer consumer) {
        ServiceLocator.get(IRecordService.class).addPcmConsumer(consumer);
    }
}
