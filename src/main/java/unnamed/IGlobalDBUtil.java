package unnamed;

/**
 * The city-info database service of the maptool module.
 */
public interface IGlobalDBUtil {
}
