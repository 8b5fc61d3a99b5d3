/*
 * Listener whose single callback delivers a ServerHolder when an event fires.
 */
package unnamed;

public interface StatusListener extends BaseListener {
    /**
     * 事件触发回调
     */
    void onEvent(ServerHolder result);
}
