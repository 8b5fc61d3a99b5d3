package unnamed;

/**
 * Event of an image load that succeeded.
 */
public class LoadSuccessEvent {
}
