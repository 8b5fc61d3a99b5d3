/*
 * Callback contract that reports either success or a failure carrying an AudioLoadException.
 */
package unnamed;

public interface ResultCallback {
    void onSuccess();
    void onFailure(AudioLoadException e);
}
