/*
 * Adds the phone signal level, taken from TelephonyManager's current SignalStrength, to
 * NetworkHelper's info.
 */
package unnamed;

import android.content.Context;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * 网络信息, 同 {@link NetworkHelper}, 另有手机信号质量
 */
public class NetworkInfoUtil extends NetworkHelper {

    /** 手机信号等级 0-4, 取不到时为 0 */
    public static int getSignalQuality(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength strength = tm == null ? null : tm.getSignalStrength();
        // A missing TelephonyManager or no reading gives 0, the same value as the weakest level.
        return strength == null ? 0 : strength.getLevel();
    }
}
