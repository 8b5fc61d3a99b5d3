package unnamed;

/**
 * Event of an image load that failed.
 */
public class FailureEvent {
}
