/*
 * Declares one no-argument callback that is run when an action completes.
 */
package unnamed;

public interface ActionCallback {

    void onComplete();
}
