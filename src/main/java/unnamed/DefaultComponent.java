/*
 * A component that holds the context and key it was built from, with no behaviour of its own.
 */
package unnamed;

import android.content.Context;

/**
 * 由上下文与键创建的组件
 */
public class DefaultComponent implements Component {
    public final Context context;
    public final String key;

    public DefaultComponent(Context context, String key) {
        this.context = context;
        this.key = key;
    }
}
