/*
 * A single shared instance holds a list of callbacks, each given a string on a plugin update; the
 * list starts null.
 */
package unnamed;

import java.util.List;

/**
 * 插件更新回调的登记处
 */
public final class PluginUpdateRegistry {
    public static final PluginUpdateRegistry INSTANCE = new PluginUpdateRegistry();

    public List<PluginUpdateCallback> callbacks;

    public interface PluginUpdateCallback {
        void onUpdated(String str);
    }
}
