/*
 * Records microphone PCM on its own thread and fans every read buffer out to the registered
 * consumers. start opens the AudioRecord and launches the thread, and run loops until running
 * turns false or a read fails. stop clears the flag, waits for the thread, then stops and releases
 * the recorder. The consumer list is copy-on-write, so consumers can be added while the loop
 * iterates it.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.valdevia.android.record.api.AmrSupporter;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the microphone (8000 Hz mono 16-bit PCM) on its own thread and hands every buffer to each
 * consumer, each getting its own copy.
 */
public class PcmDispatcher implements Runnable {

    public static final int SAMPLE_RATE = 8000;

    public final ActivityCallback context;
    public final List<AmrSupporter.PcmConsumer> consumers = new CopyOnWriteArrayList<>();
    public AudioRecord record;
    public Thread thread;
    public volatile boolean running;

    public PcmDispatcher(ActivityCallback context) {
        this.context = context;
    }

    public void addConsumer(AmrSupporter.PcmConsumer consumer) {
        if (consumer != null && !consumers.contains(consumer)) {
            consumers.add(consumer);
        }
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // The recorder's buffer is at least one encoder frame, even when the platform minimum is
        // smaller.
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(bufferSize, AmrEncoder.PCM_FRAME_BYTES));
        record.startRecording();
        running = true;
        thread = new Thread(this, "PcmDispatcher");
        thread.start();
    }

    @Override
    public void run() {
        // Each read asks for up to four encoder frames.
        byte[] buffer = new byte[AmrEncoder.PCM_FRAME_BYTES * 4];
        while (running) {
            int length = record.read(buffer, 0, buffer.length);
            if (length < 0) {
                LogUtil.e("PcmDispatcher", "read failed: " + length);
                // A failed read ends the loop but leaves running true, so start stays a no-op
                // until stop has released the recorder.
                break;
            }
            for (AmrSupporter.PcmConsumer consumer : consumers) {
                // originalPcm is the live buffer, which the next read overwrites; pcm is a fresh
                // copy trimmed to the bytes actually read.
                consumer.onPcmFeed(buffer, Arrays.copyOf(buffer, length), length);
            }
        }
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        // A consumer calling stop runs on the dispatcher thread, and joining itself would wait
        // forever, so the join is skipped there.
        if (thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
        try {
            // When stop comes from another thread, the reader thread has ended by now, so no read
            // reaches the stopped or released recorder.
            record.stop();
        } catch (IllegalStateException e) {
            LogUtil.e("PcmDispatcher", e.toString());
        }
        record.release();
        record = null;
    }
}
