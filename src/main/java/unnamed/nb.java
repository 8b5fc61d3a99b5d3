package unnamed;

/**
 * The bundle service of map tools.
 */
public interface nb {
}
