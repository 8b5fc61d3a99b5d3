package unnamed;

/**
 * Event of an image request that needs a future.
 */
public class RequestEvent {
}
