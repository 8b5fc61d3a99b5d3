/*
 * Base for a callback that receives typed events with data, a code and a message.
 */
package unnamed;

public abstract class TaskCallback {
    public Object tag = null;
    public abstract void onEvent(int type, Object data, int code, String message);
}
