/*
 * Returns a new BjxComponentImpl on each call, ignoring both the context and the key.
 */
package unnamed;

import android.content.Context;

/**
 * 创建 {@link BjxComponentImpl}
 */
public class BjxComponentFactory implements ComponentFactory {

    @Override
    public Component create(Context context, String safeKey) {
        return new BjxComponentImpl();
    }
}
