package unnamed;

import android.content.Context;
import android.os.Debug;

import java.io.File;

/**
 * An environment is unsafe when a debugger is attached or the device is rooted (an su binary).
 */
public final class SecurityChecker {
    public static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

    public static boolean isUnsafeEnvironment(Context context) {
        if (Debug.isDebuggerConnected()) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
