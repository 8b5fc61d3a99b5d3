/*
 * Writes one request's recording as an AMR file: start opens the file and writes the AMR header,
 * each onAmrFeed appends encoded bytes, and one ending closes the file. Every public method is
 * synchronized on the task, so feeds from the recording side never interleave with stop or cancel
 * calls. The finished flag lets only the first ending reach the request. Stop reasons are 0 for
 * stopTask, 1 when the request's delay has elapsed and 2 for cancelTask, which reports a cancel
 * instead of a result.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.android.record.api.IAudioRecordTask;

import java.io.IOException;

/**
 * A RecordRequest served from the shared recording: it writes the AMR stream it is fed to the
 * request's file until stopped, cancelled or past the request's delay, and reports to the request
 * like AudioRecordService does.
 */
public class AmrRecordTask implements IAudioRecordTask {

    public final RecordRequest request;
    public FileOutput output;
    public long startMillis;
    public boolean finished;

    public AmrRecordTask(RecordRequest request) {
        this.request = request;
    }

    @Override
    public long getTaskId() {
        return request.getTaskId();
    }

    @Override
    public synchronized void start() {
        String path = request.getFilePath();
        if (TextUtils.isEmpty(path)) {
            // Without a path in the request, the file is named from the task id, and the .amr
            // extension is added here.
            path = AudioFileNames.toFileName(String.valueOf(request.getTaskId())) + ".amr";
        }
        output = new FileOutput(path);
        try {
            output.open();
            // A failure opening the file or writing the header goes through fail, which sets
            // finished. Later feeds and endings then do nothing, and onStart is never sent.
            output.write(AmrEncoder.HEADER, AmrEncoder.HEADER.length);
        } catch (IOException e) {
            fail(e);
            return;
        }
        // The clock starts only after the header is written; both the delay check and the reported
        // duration count from here.
        startMillis = System.currentTimeMillis();
        request.onStart();
    }

    @Override
    public synchronized void onAmrFeed(byte[] buffer, int length) {
        if (finished) {
            return;
        }
        try {
            output.write(buffer, length);
        } catch (IOException e) {
            fail(e);
            return;
        }
        long delay = request.getDelay();
        // A delay of 0 or less means no time limit. Example: with a delay of 5000 and a start at
        // time T, the first feed at or after T+5000 finishes with reason 1, after that feed's
        // bytes are written.
        if (delay > 0 && System.currentTimeMillis() - startMillis >= delay) {
            finish(1);
        }
    }

    @Override
    public synchronized void stopTask() {
        finish(0);
    }

    @Override
    public synchronized void cancelTask() {
        finish(2);
    }

    private void finish(int stopReason) {
        if (finished) {
            return;
        }
        finished = true;
        // If closing fails, the request gets an error instead of a result or a cancel, even after
        // cancelTask.
        try {
            output.close();
        } catch (IOException e) {
            request.onError(new ErrorEvent(-12, "close file failed: " + e.getMessage()));
            return;
        }
        if (stopReason == 2) {
            request.onCancel();
            return;
        }
        PlaybackRecord result = new PlaybackRecord();
        result.setFilePath(output.getPath());
        // Duration is wall-clock time from start to this ending, not a count of the audio written.
        result.setDuration(System.currentTimeMillis() - startMillis);
        result.setStopReason(stopReason);
        request.onResult(result);
    }

    private void fail(IOException e) {
        finished = true;
        try {
            output.close();
        } catch (IOException ignored) {
            // already failing
        }
        // Write and open failures share code -12 with the close failure in finish; the message
        // prefix tells them apart.
        request.onError(new ErrorEvent(-12, "record file failed: " + e.getMessage()));
    }
}
