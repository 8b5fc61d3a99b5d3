/*
 * Reads the capacity property from BatteryManager and returns 0 when the service is absent, so a 0
 * result does not tell an empty battery from a missing service.
 */
package unnamed;

import android.content.Context;
import android.os.BatteryManager;

/**
 * 电量
 */
public class BatteryInfoUtil {

    /** 电量百分比 */
    public static int getBatteryLevel(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
