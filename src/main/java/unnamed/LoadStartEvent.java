package unnamed;

/**
 * Event of the start of an image load.
 */
public class LoadStartEvent {
}
