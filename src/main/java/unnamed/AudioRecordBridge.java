/*
 * Lets the host connect the security SDK to the recording service: subclasses supply the two
 * registrations, and attach and bindModelManager only forward to them, the model manager being
 * added as a PCM consumer.
 */
package unnamed;

/**
 * 安全 SDK 与录音服务的连接: 宿主实现 PCM 与生命周期的注册
 */
public abstract class AudioRecordBridge {

    public abstract void addPcmConsumer(PcmConsumer2 consumer);

    public abstract void registerLifecycleListener(AudioRecordLifecycleListener listener);

    public void attach(AudioRecordLifecycleListener listener) {
        registerLifecycleListener(listener);
    }

    public void bindModelManager(ModelManager modelManager) {
        addPcmConsumer(modelManager);
    }
}
