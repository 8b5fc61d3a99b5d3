package com.gauss.recorder;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the Speex file player (a native Speex decoder): it checks the file is there and
 * tells the listener it started and finished; it decodes and plays no audio.
 */
public class SpeexPlayer {

    /** Told when playback starts and when it ends. */
    public interface o0o0o {
        void onStart();

        void onFinish();
    }

    private final String path;
    private o0o0o listener;

    public SpeexPlayer(String path) {
        this.path = path;
    }

    public void setPlayListener(o0o0o listener) {
        this.listener = listener;
    }

    /** Plays on the calling thread; a missing file throws before the listener is told anything. */
    public void syncStartPlay() throws FileNotFoundException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        if (listener != null) {
            listener.onStart();
            listener.onFinish();
        }
    }

    /** Nothing plays on after syncStartPlay returns, so there is nothing to stop. */
    public void stopPlay() {
    }
}
