package unnamed;

/**
 * Shows a loaded resource in its target, perhaps animated from what the target showed before.
 */
public interface ResourceCallback<R> {

    /**
     * The target a resource is shown in.
     */
    interface Listener {
    }

    /**
     * Returns true when it has shown current in the target itself, false when the target is to
     * show it.
     */
    boolean handleLoad(Object current, Listener listener);
}
