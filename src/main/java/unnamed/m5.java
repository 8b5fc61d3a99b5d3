package unnamed;

/**
 * The bundle service of location selection.
 */
public interface m5 {
}
