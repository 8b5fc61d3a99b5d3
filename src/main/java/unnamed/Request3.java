package unnamed;

/**
 * A request that loads a resource into a target.
 */
public interface Request3 {
    /**
     * Starts the load.
     */
    void begin();

    /**
     * Stops the load and lets go of what it loaded; begin starts it again.
     */
    void clear();

    /**
     * Stops a running load so that begin can start it again.
     */
    void pause();

    boolean isRunning();

    boolean isComplete();

    boolean isCleared();
}
