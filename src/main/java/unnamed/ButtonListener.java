package unnamed;

/**
 * Receives the click on a button of a {@link CompatAlertDialog}, with the clicked view's id.
 */
public interface ButtonListener {
    void onClick(CompatAlertDialog dialog, int viewId);
}
