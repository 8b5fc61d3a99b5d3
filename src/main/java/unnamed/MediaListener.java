package unnamed;

/**
 * Listens to the media a selection picks.
 */
public interface MediaListener {
}
