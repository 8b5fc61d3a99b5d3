package unnamed;

import com.valdevia.android.record.api.AmrSupporter;
import com.valdevia.android.record.api.IRecordCallback;

import java.io.ByteArrayOutputStream;

/**
 * Gathers the AMR stream of a recording and hands it out segment by segment to the file consumer.
 */
public class RecordProcessor implements AmrSupporter.AjxConsumer {

    public final int activationType;
    public IRecordCallback recordCallback;
    public AmrSupporter.AmrConsumer amrFileConsumer;
    public final ByteArrayOutputStream segment = new ByteArrayOutputStream();

    public RecordProcessor(int activationType, IRecordCallback recordCallback) {
        this.activationType = activationType;
        this.recordCallback = recordCallback;
    }

    public void setAmrFileConsumer(AmrSupporter.AmrConsumer amrFileConsumer) {
        this.amrFileConsumer = amrFileConsumer;
    }

    public synchronized void onAmrFeed(byte[] buffer, int length) {
        segment.write(buffer, 0, length);
    }

    /** The AMR data fed since the last call. */
    @Override
    public synchronized byte[] getSegmentAmrData() {
        byte[] data = segment.toByteArray();
        segment.reset();
        return data;
    }

    public synchronized void release() {
        segment.reset();
        amrFileConsumer = null;
        recordCallback = null;
    }
}
