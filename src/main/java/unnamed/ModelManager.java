package unnamed;

import com.valdevia.android.record.api.IRecordService;

import java.io.ByteArrayOutputStream;

/**
 * 录音 PCM (8 kHz 16 bit) 按 1 秒切成 AudioChunk 交给安全 SDK, 开启 ASR 时也作为 ASR 样本; 每次录音重新开始
 */
public class ModelManager implements PcmConsumer2, AudioRecordLifecycleListener {
    public static final int SAMPLE_RATE = 8000;

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private volatile boolean asrEnabled;
    private long chunkStartTs;

    public void init(boolean asrEnabled) {
        this.asrEnabled = asrEnabled;
    }

    @Override
    public void onPcmData(byte[] pcm, int length) {
        AudioChunk chunk;
        synchronized (this) {
            // The last buffers of a stopped recording would re-activate the stopped service.
            if (!ServiceLocator.get(IRecordService.class).isRecording()) {
                pending.reset();
                return;
            }
            if (pending.size() == 0) {
                chunkStartTs = System.currentTimeMillis() - length * 1000L / SAMPLE_RATE;
            }
            pending.write(pcm, 0, length * 2);
            if (pending.size() < SAMPLE_RATE * 2) {
                return;
            }
            byte[] data = pending.toByteArray();
            pending.reset();
            int samples = data.length / 2;
            chunk = new AudioChunk(data, samples, chunkStartTs, chunkStartTs + samples * 1000L / SAMPLE_RATE);
        }
        SecurityManager.getInstance().putAudioData(chunk);
        if (asrEnabled) {
            SecurityManager.getInstance().putAsrSampleData(chunk);
        }
    }

    /** The part of a second left from an earlier recording is dropped. */
    @Override
    public synchronized void onAudioRecordStart(String sessionName) {
        pending.reset();
    }

    /** Dropped too: the service is deactivated by then. */
    @Override
    public synchronized void onAudioRecordStop(String sessionName) {
        pending.reset();
    }
}
