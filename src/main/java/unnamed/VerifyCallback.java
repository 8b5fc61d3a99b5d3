/*
 * Completion callback: onSuccess carries no data, while onFailure receives an AudioLoadException.
 */
package unnamed;

public interface VerifyCallback {
    void onSuccess();

    void onFailure(AudioLoadException e);
}
