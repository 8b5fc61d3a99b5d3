/*
 * Ignores safeKey and returns a new BusinessServiceImpl on every call to create.
 */
package unnamed;

import android.content.Context;

/**
 * 创建业务服务 {@link BusinessServiceImpl}
 */
public class BusinessServiceFactory implements ComponentFactory {

    @Override
    public Component create(Context context, String safeKey) {
        return new BusinessServiceImpl(context);
    }
}
