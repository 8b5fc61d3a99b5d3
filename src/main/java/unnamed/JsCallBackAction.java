package unnamed;

/**
 * A page's answer under a key: sent, like a broadcast, to the callbacks registered for it.
 */
public class JsCallBackAction extends SendBroadcastJsAction {
}
