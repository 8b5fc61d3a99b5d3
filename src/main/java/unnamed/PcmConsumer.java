/*
 * Cuts the recorder's PCM stream into chunks and sends each chunk to CroManager as a risk sample
 * tagged with the current order. onAudioRecordStart and onAudioRecordStop set or clear the order
 * id and empty the buffer, so feeds outside a recording are dropped and no bytes carry over
 * between orders. The order id and buffer are read and changed only under the object's lock.
 */
package unnamed;

import com.alibaba.security.wukong.model.CCRCRiskSample;
import com.valdevia.android.record.api.AmrSupporter;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * 录音 PCM 按 1 秒 (8 kHz 16 bit) 切成 CRO 风控样本, 交给 CroManager 检测; 只在录音 (订单) 期间
 */
public class PcmConsumer implements AmrSupporter.PcmConsumer, AudioRecordListener {
    /**
     * One second of 8000 Hz 16-bit mono audio: 8000 × 2 = 16000 bytes.
     */
    public static final int SAMPLE_BYTES = 16000;

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private volatile String orderId;

    @Override
    public synchronized void onAudioRecordStart(String orderId) {
        this.orderId = orderId;
        pending.reset();
    }

    @Override
    public synchronized void onAudioRecordStop(String orderId) {
        this.orderId = null;
        pending.reset();
    }

    @Override
    public void onPcmFeed(byte[] originalPcm, byte[] pcm, int length) {
        byte[] data;
        String currentOrderId;
        synchronized (this) {
            currentOrderId = orderId;
            if (currentOrderId == null) {
                return;
            }
            // A chunk can be larger than SAMPLE_BYTES: 12000 pending bytes plus a 6400-byte feed
            // give one 18400-byte sample.
            pending.write(pcm, 0, length);
            if (pending.size() < SAMPLE_BYTES) {
                return;
            }
            data = pending.toByteArray();
            pending.reset();
        }
        // The sample is built and detected outside the lock, so a slow detect does not hold up
        // feeds, start or stop.
        CCRCRiskSample sample = new CCRCRiskSample(currentOrderId + "_" + UUID.randomUUID(), data, data.length,
                System.currentTimeMillis());
        CroManager.getInstance().detect(currentOrderId, sample);
    }
}
