package unnamed;

/**
 * A navigation or status bar mode, as the host's bar mode provider gives it.
 */
public enum BarMode {
}
