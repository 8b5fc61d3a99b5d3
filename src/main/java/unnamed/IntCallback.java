/*
 * Callback interface that delivers one int result through onResult.
 */
package unnamed;

public interface IntCallback {

    void onResult(int value);
}
