package unnamed;

/**
 * Implements the start, stop and destroy callbacks with empty bodies.
 */
public class NoOpLifecycleListener implements ConnectivityMonitor {
  @Override
  public void onStart() { }

  @Override
  public void onStop() { }

  @Override
  public void onDestroy() { }
}
