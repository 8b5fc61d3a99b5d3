/*
 * Classifies the device's current connection as none, WiFi or a mobile generation, either as an
 * integer code or as a display string, and caches the carrier name. resolveNetworkType reads the
 * active NetworkInfo from ConnectivityManager and, for mobile links, hands it to
 * getMobileNetworkLevel; getNetworkName goes through getActiveNetworkInfo and getMobileGeneration
 * instead. Both mobile mappings read TelephonyManager.getNetworkType with the same case groups and
 * fall back to the NetworkInfo subtype name. Exceptions from the active-network and telephony
 * lookups are caught and turned into a fallback value.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.autonavi.utils.device.NetworkUtil;

import java.util.concurrent.atomic.AtomicReference;

public class NetworkHelper {

    /**
     * Shared cache for getOperatorName; an empty value means not yet looked up, so an empty answer
     * from NetworkUtil is fetched again on the next call.
     */
    public static String operatorName = "";

    // 0 = none, 1 = 2G, 2 = 3G, 3 = 4G, 4 = WiFi, 5 = 5G, 99 = unknown mobile
    public static int getNetworkType(Context context) {
        // Passes no out reference, so only the numeric code is produced.
        return resolveNetworkType(context, null);
    }

    public static String getOperatorName(Context context) {
        if (TextUtils.isEmpty(operatorName)) {
            operatorName = NetworkUtil.getOperatorName(context);
        }
        return operatorName;
    }


    /**
     * Returns the active network only when it is both present and connected; a missing service or
     * any exception yields null, so callers get one null for every failure case.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                return activeNetwork;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Unlike getActiveNetworkInfo, this accepts an active network without checking isConnected, so
     * a network that is present but still connecting is classified too. A null context, a missing
     * service, a thrown lookup or no active network all return 0.
     */
    public static int resolveNetworkType(Context context, AtomicReference<NetworkInfo> out) {
        if (context == null) {
            return 0;
        }

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return 0;
        }

        NetworkInfo activeNetwork;
        try {
            activeNetwork = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return 0;
        }
        if (activeNetwork == null) {
            return 0;
        }

        // The caller's reference is filled only once a network exists, so on an early 0 result it
        // keeps whatever it held before.
        if (out != null) {
            out.set(activeNetwork);
        }

        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            return getMobileNetworkLevel(context, activeNetwork);
        }

        // Any other transport, such as Ethernet or Bluetooth, falls through here and is reported
        // as 0, the same code as no network.
        return 0;
    }

    /**
     * Maps the radio technology to "2G", "3G", "4G" or "5G", with IWLAN grouped under 4G; a null
     * tm gives "unknown".
     */
    public static String getMobileGeneration(TelephonyManager tm, NetworkInfo activeNetwork) {
        if (tm == null) {
            return "unknown";
        }

        try {
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4G";
                case 20: // NETWORK_TYPE_NR
                    return "5G";
                default:
                    // When the code is unrecognised, three subtype names still count as 3G;
                    // otherwise the raw code is appended, e.g. code 0 gives "unknown 0". A null
                    // activeNetwork throws here and is caught, giving plain "unknown".
                    String networkName = activeNetwork.getSubtypeName();
                    // Need to get network name if can't find it from getNetworkType.
                    if ("TD-SCDMA".equalsIgnoreCase(networkName) ||
                            "WCDMA".equalsIgnoreCase(networkName) ||
                            "CDMA2000".equalsIgnoreCase(networkName)) {
                        return "3G";
                    }
                    return "unknown " + tm.getNetworkType();
            }
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Starts from "NETWORK_NONE", which is kept when there is no connected network; a network that
     * is neither WiFi nor mobile gives "unknown", and a missing telephony service makes
     * getMobileGeneration return "unknown".
     */
    public static String getNetworkName(Context ctx) {
        String result = "NETWORK_NONE";
        NetworkInfo activeNetwork = NetworkHelper.getActiveNetworkInfo(ctx);
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                result = "WiFi";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                result = getMobileGeneration(tm, activeNetwork);
            } else {
                result = "unknown";
            }
        }
        return result;
    }

    /**
     * Numeric counterpart of getMobileGeneration: 1 for 2G, 2 for 3G, 3 for 4G and 5 for 5G,
     * leaving 4, which resolveNetworkType uses for WiFi. Null arguments give 0, while a missing
     * telephony service, an unmatched type or any exception gives 99.
     */
    public static int getMobileNetworkLevel(Context context, NetworkInfo activeNetwork) {
        if (context == null || activeNetwork == null) {
            return 0;
        }

        int level = 99;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return level;
            }

            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    level = 1;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    level = 2;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    level = 3;
                    break;
                case 20: // NETWORK_TYPE_NR
                    level = 5;
                    break;
                default:
                    // For example, an unlisted type code with subtype name "wcdma" matches
                    // case-insensitively and yields 2; any other name yields 99.
                    String networkName = activeNetwork.getSubtypeName();
                    // Need to get network name if can't find it from getNetworkType.
                    if ("TD-SCDMA".equalsIgnoreCase(networkName) ||
                            "WCDMA".equalsIgnoreCase(networkName) ||
                            "CDMA2000".equalsIgnoreCase(networkName)) {
                        level = 2;
                    } else {
                        level = 99;
                    }
                    break;
            }
        } catch (Exception e) {
            level = 99;
        }
        return level;
    }
}
