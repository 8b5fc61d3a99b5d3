package unnamed;

/**
 * Passed along with a page start or change.
 */
public interface PageCallback {
}
