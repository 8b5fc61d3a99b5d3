package unnamed;

/**
 * Receives the start, stop and destroy events of the lifecycle it is added to.
 */
public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
