package unnamed;

/**
 * A router the app's router registry holds.
 */
public interface BaseRouter {
}
