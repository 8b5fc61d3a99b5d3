/*
 * Relays result callbacks to a replaceable listener, and drops them while no listener is set.
 */
package unnamed;

/**
 * 回调代理类，将结果转发给已设置的监听器
 */
public class OutlineCallbackProxy {

    public OutlineListener listener;

    public void notifyResult(final String url, final String status, final long cost) {
        // Reading the field once keeps the null check and the call on the same listener.
        OutlineListener listener = this.listener;
        if (listener != null) {
            listener.onResult(url, status, cost);
        }
    }

    public void setListener(OutlineListener listener) {
        this.listener = listener;
    }
}
