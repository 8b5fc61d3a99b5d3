/*
 * Process-wide registry that maps keys to lists of JsCallback receivers. dispatch calls each
 * receiver of a key in registration order, passing the same params array; an unknown key does
 * nothing.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a key's values to every receiver registered for that key.
 */
public class ActionDispatcher {
    private static final ActionDispatcher INSTANCE = new ActionDispatcher();
    public final Map<String, List<JsCallback>> receivers = new ConcurrentHashMap<>();

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(String key, JsCallback receiver) {
        // The same receiver may be added twice, and is then called twice per dispatch.
        receivers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(receiver);
    }

    public void unregister(String key, JsCallback receiver) {
        List<JsCallback> list = receivers.get(key);
        if (list != null) {
            list.remove(receiver);
        }
    }

    public void dispatch(String key, Object[] params) {
        List<JsCallback> list = receivers.get(key);
        if (list != null) {
            // Copy-on-write iteration runs over a snapshot, so receivers may unregister during
            // dispatch.
            for (JsCallback receiver : list) {
                receiver.callback(params);
            }
        }
    }
}
