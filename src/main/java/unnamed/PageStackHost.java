package unnamed;

/**
 * The activity that hosts the page stack.
 */
public interface PageStackHost {
    boolean isHostPaused();
}
