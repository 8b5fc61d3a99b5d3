package unnamed;

/**
 * A raw capture on the audio device: it gets the microphone's 16-bit samples, 320 at a time.
 */
public interface CaptureRequest2 extends SampleSink {

    /** The capture's id. */
    long readValue();
}
