package unnamed;

/**
 * Marker of the event listeners; no member is read.
 */
public interface BaseListener {
}
