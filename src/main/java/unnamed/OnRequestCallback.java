package unnamed;

/**
 * Callback interface with one method that receives a single int.
 */
public interface OnRequestCallback {
    void onRequestCallback(int i);
}
