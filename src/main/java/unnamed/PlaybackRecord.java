/*
 * Mutable holder for the path, duration and stop reason of a playback, filled through setters or
 * the public fields and read through the PlaybackInfo getters.
 */
package unnamed;

import androidx.annotation.NonNull;

public class PlaybackRecord implements PlaybackInfo {

    public String filePath;
    public long duration;
    public int stopReason;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStopReason(int stopReason) {
        this.stopReason = stopReason;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public int getStopReason() {
        return stopReason;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @NonNull
    @Override
    public String toString() {
        // Renders all three fields, for example path a.mp3, duration 1200 and reason 0 give
        // "FilePath: a.mp3, Duration: 1200, StopReason: 0".
        return "FilePath: " + filePath
                + ", Duration: " + duration
                + ", StopReason: " + stopReason;
    }
}
