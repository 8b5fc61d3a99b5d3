/*
 * Callback reporting a status change with code, message and error code.
 */
package unnamed;

public interface StatusCallback {
    public void onStatusChanged(int code, String msg, long errorCode);
}
