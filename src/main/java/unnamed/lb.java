package unnamed;

/**
 * The bundle service of map layers.
 */
public interface lb {
}
