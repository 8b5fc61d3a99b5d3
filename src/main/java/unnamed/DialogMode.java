package unnamed;

/**
 * Whether AJX pages may open as dialogs, for this run of the app.
 */
public final class DialogMode {
    public static volatile boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void reset() {
        enabled = false;
    }
}
