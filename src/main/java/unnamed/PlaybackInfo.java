package unnamed;

/**
 * A finished recording: its file, its duration in ms and why it stopped.
 */
public interface PlaybackInfo {

    String getFilePath();

    int getStopReason();

    long getDuration();
}
