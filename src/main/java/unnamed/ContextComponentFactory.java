package unnamed;

import android.content.Context;

/**
 * A simple {@link ComponentFactory} to create {@link Component}s from {@link Context}s.
 */
public class ContextComponentFactory implements ComponentFactory {

    /**
     * Each call returns a new DefaultComponent for the given context and key.
     */
    @Override
    public Component create(Context context, String safeKey) {
        return new DefaultComponent(context, safeKey);
    }
}
