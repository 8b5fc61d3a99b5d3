package unnamed;

/**
 * The bundle service of simple location.
 */
public interface qa {
}
