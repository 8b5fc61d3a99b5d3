package unnamed;

/**
 * A resource that prepares itself once it is loaded, before it is first used.
 */
public interface ResourceLifecycle {
    void initialize();
}
