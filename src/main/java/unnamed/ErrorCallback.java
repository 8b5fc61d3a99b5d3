package unnamed;

/**
 * Shows the recorder's messages in place of a toast.
 */
public interface ErrorCallback {
    void showMessage(String message);
}
