package unnamed;

/**
 * Whether the offline H5 packages serve web pages. Off until switched on.
 */
public final class OutlineSwitch {
    public static final OutlineSwitch INSTANCE = new OutlineSwitch();

    public volatile boolean enabled;
    /**
     * Counts refreshes, so a reader can tell that the packages were reloaded since it looked.
     */
    public volatile int generation;

    public static OutlineSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void refresh() {
        generation++;
    }
}
