package unnamed;

/**
 * Event of a cancelled image load.
 */
public class CancelEvent {
}
