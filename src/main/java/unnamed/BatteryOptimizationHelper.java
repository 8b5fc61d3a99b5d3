/*
 * Checks and requests this app's exemption from Android battery optimization.
 * requestIgnoreBatteryOptimizations stores its callback in a shared static field and opens the
 * system request screen with request code 10086. The hosting activity must forward its
 * onActivityResult to this class so that the callback fires once and is then cleared.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.valdevia.activity.NewMapActivity;
import com.valdevia.global.AMapAppGlobal;

/**
 * 电池优化设置帮助类
 */
public class BatteryOptimizationHelper {

    /**
     * Gives false when no map activity is registered globally. The check is only made on M and
     * above, and older versions report true.
     */
    public static boolean isMapBatteryOptimizationIgnored() {
        NewMapActivity activity = AMapAppGlobal.getNewMapActivity();
        if (!(activity instanceof NewMapActivity)) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isIgnoringBatteryOptimizations(activity);
        } else {
            return true;
        }
    }


    /**
     * Holds one callback at a time, so a second request made before the first result arrives
     * replaces the first callback.
     */
    public static BatteryCallback pendingCallback;

    /**
     * 判断是否在忽略电池优化
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isIgnoringBatteryOptimizations(Activity activity) {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // Stays false when the power service cannot be obtained.
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
        }
        return isIgnoring;
    }

    /**
     * 申请忽略电池优化
     */
    public static void requestIgnoreBatteryOptimizations(Activity activity, BatteryCallback callback) {
        pendingCallback = callback;
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 10086);
        } catch (Throwable e) {
            // If the screen cannot be started, the failure is only logged, and the stored callback
            // stays pending without firing.
            ErrorLogger.log(e);
        }
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10086) {
            if (pendingCallback != null) {
                // The callback gets true only when the result code is RESULT_CANCELED; any other
                // code gives false.
                pendingCallback.callback(resultCode == Activity.RESULT_CANCELED);
            }
            // The callback is cleared even when none was set, so a later result with the same code
            // cannot fire it again.
            pendingCallback = null;
        }
    }


    public interface BatteryCallback {
        void callback(boolean isOpen);
    }
}
