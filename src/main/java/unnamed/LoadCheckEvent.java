package unnamed;

/**
 * Event of a check before an image load goes on.
 */
public class LoadCheckEvent {
}
