package unnamed;

/**
 * The mock-navigation playback chooser: its recorded tracks and the listener told which track to
 * play from when.
 */
public class MockPlaybackHelper {

    public static class Track {
        public boolean selected;
        public String path;
    }

    public interface PlaybackListener {
        void onPlaybackSeek(String path, long startTime);
    }
}
