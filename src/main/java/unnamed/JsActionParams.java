package unnamed;

/**
 * One JS call: the action's name and the id its answer goes back under (read as callbackId or
 * callback).
 */
public class JsActionParams {
    public final String action;
    public final String callbackId;
    public final String callback;

    public JsActionParams(String action, String callbackId) {
        this.action = action;
        this.callbackId = callbackId;
        this.callback = callbackId;
    }
}
