package unnamed;

import android.content.Context;

/**
 * 由上下文与组件名创建 {@link Component} 的工厂
 */
public interface ComponentFactory {
    Component create(Context context, String safeKey);
}
