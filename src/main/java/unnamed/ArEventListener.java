/*
 * Receives the AR engine's events: debug text, and typed events carrying an info string.
 */
package unnamed;

/**
 * AR 引擎事件监听
 */
public interface ArEventListener {
    void onDebugEvent(String eventInfo);

    void onEvent(String type, String info);
}
