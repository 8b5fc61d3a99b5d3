package unnamed;

import com.valdevia.android.record.api.AmrSupporter;

/**
 * Encodes the microphone's PCM to AMR and feeds it to the file consumer, then to the record
 * processor, so that a segment the consumer takes never holds more than it has counted.
 */
public class PcmPipeline implements AmrSupporter.PcmConsumer, AmrSupporter.OnOffSwitcher {

    public RecordProcessor recordProcessor;
    public AmrFileConsumer amrFileConsumer;
    public AmrEncoder encoder;
    public volatile boolean running;

    public void setRecordProcessor(RecordProcessor recordProcessor) {
        this.recordProcessor = recordProcessor;
    }

    public void setAmrFileConsumer(AmrFileConsumer amrFileConsumer) {
        this.amrFileConsumer = amrFileConsumer;
    }

    @Override
    public void start() {
        encoder = new AmrEncoder();
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void onPcmFeed(byte[] originalPcm, byte[] pcm, int length) {
        // Nothing is encoded until the file consumer runs, so its count and the segment agree.
        if (!running || !amrFileConsumer.running) {
            return;
        }
        byte[] amr = encoder.encode(pcm, length);
        if (amr.length == 0) {
            return;
        }
        amrFileConsumer.onAmrFeed(amr, amr.length);
        recordProcessor.onAmrFeed(amr, amr.length);
    }
}
