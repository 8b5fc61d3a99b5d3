package unnamed;

/**
 * Event of the progress of an image load.
 */
public class ProgressEvent {
}
