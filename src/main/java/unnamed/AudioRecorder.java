/*
 * Captures 16-bit mono PCM from the microphone on its own thread, encodes each read with
 * AmrEncoder and appends it to the FileOutput after the AMR header. Callers set the encoder,
 * output and listener, call start and then begin, and call release afterwards to free the
 * AudioRecord. The recording flag is guarded by the object's monitor and shared by the capture
 * thread and whichever thread stops. finish clears it, so only one of them (the stopper, or the
 * capture thread on a read or write failure) closes the file and calls the listener.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone into an AMR file. start opens the microphone and the file, begin starts
 * the capture thread; setState ends the recording with that stop reason and reports the file to
 * the listener (stop is stop reason 0). Failures are ErrorEvent -12.
 */
public class AudioRecorder implements Runnable {

    public AmrEncoder encoder;
    /**
     * Both the minimum buffer size and the AudioRecord use this rate, so it must be set before
     * start.
     */
    public int sampleRate = 8000;
    public FileOutput output;
    public SelectionListener listener;
    public AudioRecord record;
    public Thread thread;
    public boolean recording;
    public long startMillis;

    public void setEncoder(AmrEncoder encoder) {
        this.encoder = encoder;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setOutput(FileOutput output) {
        this.output = output;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void start() throws ErrorEvent {
        // getMinBufferSize returns a negative error code when the device rejects this rate and
        // format, which is caught by the check below.
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            throw new ErrorEvent(-12, "audio record not supported: " + bufferSize);
        }
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            output.open();
            // The header goes in before any frame, so every encoded block is appended after it.
            output.write(AmrEncoder.HEADER, AmrEncoder.HEADER.length);
            record.startRecording();
        } catch (IOException | RuntimeException e) {
            // A failed start closes the file so no handle stays open; an AudioRecord already
            // created is left for release.
            closeOutput();
            throw new ErrorEvent(-12, "start record failed: " + e);
        }
        // A failed startRecording is not always reported by an exception, so the recording state
        // is checked as well.
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            closeOutput();
            throw new ErrorEvent(-12, "audio record is not recording");
        }
    }

    public void begin() throws ErrorEvent {
        // The flag is set under the lock before the thread starts, so the first isRecording check
        // in run sees true.
        synchronized (this) {
            recording = true;
        }
        // startMillis is the base of the duration that setState reports.
        startMillis = System.currentTimeMillis();
        thread = new Thread(this, "AudioRecorder");
        thread.start();
        listener.onStart();
    }

    @Override
    public void run() {
        // Each loop reads up to four AMR frames' worth of PCM.
        byte[] pcm = new byte[AmrEncoder.PCM_FRAME_BYTES * 4];
        while (isRecording()) {
            int length = record.read(pcm, 0, pcm.length);
            try {
                // A negative read is an AudioRecord error code; raising it as an IOException sends
                // it down the same path as a failed write.
                if (length < 0) {
                    throw new IOException("read " + length);
                }
                byte[] amr = encoder.encode(pcm, length);
                output.write(amr, amr.length);
            } catch (IOException e) {
                // If a stop has already cleared the flag, the stopping thread closes and reports,
                // so this thread only exits.
                if (finish()) {
                    closeOutput();
                    listener.onError(new ErrorEvent(-12, "record failed: " + e.getMessage()));
                }
                return;
            }
        }
    }

    public void stop() throws ErrorEvent {
        setState(0);
    }

    /** Ends the recording with this stop reason; does nothing when it isn't recording. */
    public void setState(int stopReason) throws ErrorEvent {
        // Only the call that turns recording from true to false goes on; a second stop, or a stop
        // after a capture failure, returns here.
        if (!finish()) {
            return;
        }
        // Joining lets the last frame be written before the file closes; it is skipped on the
        // capture thread itself, which would otherwise wait on itself forever.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and closing goes ahead even though the join was
                // cut short.
                Thread.currentThread().interrupt();
            }
        }
        try {
            output.close();
        } catch (IOException e) {
            throw new ErrorEvent(-12, "close file failed: " + e.getMessage());
        }
        PlaybackRecord result = new PlaybackRecord();
        result.setFilePath(output.getPath());
        // Duration is wall time from begin to this call; begin at 1000 ms and stop at 4500 ms
        // gives 3500.
        result.setDuration(System.currentTimeMillis() - startMillis);
        result.setStopReason(stopReason);
        listener.onResult(result);
    }

    /**
     * A second call does nothing, because record is set to null.
     */
    public void release() {
        if (record != null) {
            try {
                // stop throws IllegalStateException when recording never started; it is ignored so
                // that release still runs.
                record.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            record.release();
            record = null;
        }
    }

    private synchronized boolean isRecording() {
        return recording;
    }

    /** Ends recording once; true for the call that ended it. */
    private synchronized boolean finish() {
        boolean was = recording;
        recording = false;
        return was;
    }

    /**
     * Errors here are only logged because the caller is already reporting its own failure.
     */
    private void closeOutput() {
        try {
            output.close();
        } catch (IOException e) {
            LogUtil.e("AudioRecorder", e.toString());
        }
    }
}
