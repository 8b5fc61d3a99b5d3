package unnamed;

/**
 * The bundle service of the MDC centre.
 */
public interface pb {
}
