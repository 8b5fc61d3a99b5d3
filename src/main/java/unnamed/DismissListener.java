/*
 * Callback with one no-argument method that is run when something is dismissed.
 */
package unnamed;

public interface DismissListener {
    void onDismiss();
}
