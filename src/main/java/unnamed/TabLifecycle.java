package unnamed;

/**
 * A tab of a multi-tab container, told when it is paused and resumed.
 */
public interface TabLifecycle {
}
