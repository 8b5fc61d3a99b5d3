/*
 * Both checks read the same DebugConstant.DEBUG flag, so UI automation is allowed exactly when
 * debug is on.
 */
package unnamed;

import com.autonavi.common.utils.DebugConstant;

/**
 * 调试开关
 */
public class DebugFlags {

    public static boolean isDebug() {
        return DebugConstant.DEBUG;
    }

    public static boolean isUiAutomatorAllowed() {
        return DebugConstant.DEBUG;
    }
}
