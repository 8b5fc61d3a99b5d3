/*
 * startCapture stops any earlier capture, builds the AudioRecord once and runs a fresh reader
 * thread that loops while capturing is true. stop clears that flag, waits for the thread and stops
 * the recorder; release also frees the recorder. State, gain and timeout are volatile and read on
 * every frame, so changes made from other threads apply to the next frame.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The microphone for raw captures: 16000 Hz mono 16-bit samples handed to the capture request 320
 * at a time, scaled by the gain, until stopped or until the timeout passes. While the device is
 * held (state other than 0: by a file recording or a phone call) the samples are dropped.
 */
public class AudioDevice implements Runnable {

    public static final int SAMPLE_RATE = 16000;
    public static final int FRAME_SAMPLES = 320;

    public AudioRecord record;
    public Thread thread;
    public volatile boolean capturing;
    public volatile CaptureRequest2 request;
    public volatile int state;
    public volatile short gain = 1;
    public volatile long timeout;
    public long captureStart;

    public void init() {
        if (record == null) {
            // The buffer holds at least one 320-sample frame (640 bytes), even if the platform
            // minimum is smaller.
            int size = Math.max(FRAME_SAMPLES * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setGain(short gain) {
        this.gain = gain;
    }

    /** Milliseconds after which a capture ends; 0 for none. */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void startCapture(CaptureRequest2 request) {
        // Stopping first joins the old reader thread, so two threads never read the same recorder.
        stop();
        init();
        this.request = request;
        captureStart = System.currentTimeMillis();
        record.startRecording();
        capturing = true;
        thread = new Thread(this, "AudioDevice");
        thread.start();
    }

    @Override
    public void run() {
        short[] frame = new short[FRAME_SAMPLES];
        // The request is copied once, so stop clearing the field does not affect a loop that is
        // already running.
        CaptureRequest2 target = request;
        while (capturing) {
            int length = record.read(frame, 0, FRAME_SAMPLES);
            long limit = timeout;
            // A negative read or an expired timeout ends the loop, but the recorder keeps
            // recording until stop is called. Example: with a timeout of 5000, the loop ends on
            // the first frame read 5000 ms or more after startCapture.
            if (length < 0 || (limit > 0 && System.currentTimeMillis() - captureStart >= limit)) {
                capturing = false;
                break;
            }
            // While the device is held, frames are still read, so the timeout keeps counting, but
            // none are scaled or passed on.
            if (state != 0) {
                continue;
            }
            for (int i = 0; i < length; i++) {
                // The product is taken as an int and clamped to the short range. Example: 20000
                // with gain 2 gives 40000, which is stored as 32767; -20000 gives -32768.
                int scaled = frame[i] * gain;
                frame[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, scaled));
            }
            target.processSamples(frame, length);
        }
    }

    public void stop() {
        capturing = false;
        Thread running = thread;
        // Joining is skipped when stop runs on the reader thread itself, which would otherwise
        // wait forever on itself.
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
        request = null;
        if (record != null && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            record.stop();
        }
    }

    public void release() {
        stop();
        if (record != null) {
            record.release();
            record = null;
        }
        // Releasing also clears any hold, so a later capture passes samples on.
        state = 0;
    }
}
