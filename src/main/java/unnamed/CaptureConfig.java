package unnamed;

/**
 * Capture options of a selection.
 */
public class CaptureConfig {
}
