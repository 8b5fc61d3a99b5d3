/*
 * Forwards log records to the service located for IAlcService; the add methods catch and log any
 * exception from the lookup or the call. reportEvent is the only method that builds JSON. It
 * starts from the subTag object and adds app and OS fields, a hex-encoded location and a
 * device_info object, then sends the result through fatal, but only when the remote package type
 * is 1. debug2 and debugWithDetail compose one message string and pass it to debug.
 */
package unnamed;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.autonavi.common.utils.RemotePackageConfig;
import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.map.api.IMapLocationService;
import com.valdevia.global.AMapAppGlobal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import org.json.JSONObject;

@Deprecated
public class AlcLogger {
    /**
     * This is the holder idiom: INSTANCE is created when this class is first initialized, for
     * example by the first getInstance call.
     */
    public static class InstanceHolder {
        public static final AlcLogger INSTANCE = new AlcLogger();

        public static AlcLogger getInstance() {
            return INSTANCE;
        }
    }

    public static AlcLogger getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 添加ALC日志
     *
     * @param module    未使用
     * @param eventType 事件类型
     * @param params    日志参数
     */
    public static void addAlcLog(String module, String eventType, Map<String, String> params) {
        // A null lookup result or any thrown exception ends in the catch, so a logging failure
        // never reaches the caller.
        try {
            ((IAlcService) ServiceLocator.getService(IAlcService.class )).addALCLog(eventType, params );
        } catch (Exception e) {
            Logger2.logThrowable(e);
        }
    }

    /**
     * 添加ALC日志
     *
     * @param comment   未使用
     * @param eventType 事件类型
     * @param msg       日志文本
     */
    public static void addLog(String comment, String eventType, String msg) {
        try {
            ((IAlcService) ServiceLocator.getService(IAlcService.class)).addALCLog( eventType, msg);
        } catch (Exception e) {
            Logger2.logThrowable(e);
        }
    }

    /**
     * 上报event事件
     */
    public static void reportEvent(String prefix, String eventName, String subTag, String extJson) {
        // Nothing is built or sent unless the remote package type is 1.
        if (RemotePackageConfig.getType( AMapAppGlobal.getApplication() ) == 1) {
            JSONObject jsonLog = null;// 存储日志的json对象

            JSONObject jsonObjectDevInfo = new JSONObject();
            JSONObject ext = new JSONObject();
            String xPosition = "";
            String yPosition = "";
            try {
                // subTag must be a JSON object string; if it fails to parse, jsonLog stays null
                // and an empty string is sent below.
                jsonLog = new JSONObject( subTag );

                if (!TextUtils.isEmpty( extJson )) {
                    ext = new JSONObject( extJson );
                    // event_x and event_y are moved out of ext into device_info; event_y is read
                    // only when event_x exists, and missing values become empty strings.
                    if (ext.has( "event_x" )) {
                        xPosition = ext.optString( "event_x" );
                        yPosition = ext.optString( "event_y" );
                        ext.remove( "event_x" );
                        ext.remove( "event_y" );
                    }
                }

                jsonLog.put( "event_type", eventName );
                jsonLog.put( "log_version", "1.0.0" ); //版本号
                jsonLog.put( "tenant_id", DeviceEnvHelper.getYyeidUserDefault() );
                // The value is 3 when the configured app code is "3001", and 1 otherwise.
                jsonLog.put( "app_id", TextUtils.equals( ((AppContextProvider) ServiceLocator.getService(AppContextProvider.class)).getAppContext().getConfig().getAppCode(), "3001" ) ? 3 : 1 );//集成方ID
                jsonLog.put( "app_system", 1 ); //应用所在系统
                jsonLog.put( "os", "Android" ); //运行环境
                jsonLog.put( "os_version", Build.VERSION.RELEASE );//环境版本
                jsonLog.put( "app_version", AppVersionProvider.getAppVersion() );//应用版本号

                String gps = "";
                Location latestLocation = ((IMapLocationService) ServiceLocator.getService(IMapLocationService.class)).getLatestLocation();//精确到小数点后6位
                if (latestLocation != null) {
                    gps = formatLocationHex( latestLocation.getLongitude(), latestLocation.getLatitude() );
                }
                jsonLog.put( "gps", gps );//GPS经纬度(Hex编码上报)
                jsonObjectDevInfo.put( "sid", AdStateHelper.getSid() );//端侧唯一标识符
                jsonObjectDevInfo.put( "net", NetworkInfoUtil.getNetworkType( AMapAppGlobal.getApplication() ) );//网络类型
                jsonObjectDevInfo.put( "eq", BatteryInfoUtil.getBatteryLevel( AMapAppGlobal.getApplication() ) );//电量
                jsonObjectDevInfo.put( "mno", NetworkInfoUtil.getSignalQuality( AMapAppGlobal.getApplication() ) );//手机信号质量
                jsonObjectDevInfo.put( "gps", ((IMapLocationService) ServiceLocator.getService(IMapLocationService.class )).getGpsNumber() );//GPS信号质量
                int[] windowSize = ScreenInfoUtil.getWindowSize();
                jsonObjectDevInfo.put( "window_size", windowSize[0] + "x" + windowSize[1] ); // 窗口尺寸
                jsonObjectDevInfo.put( "device_name", Build.MODEL ); // 设备型号
                jsonObjectDevInfo.put( "event_x", xPosition ); // x坐标
                jsonObjectDevInfo.put( "event_y", yPosition ); // y坐标
                jsonLog.put( "device_info", jsonObjectDevInfo );//设备信息
                jsonLog.put( "ext", ext );

                // 日志内容大于4k时附加提示信息
                if (!TextUtils.isEmpty( jsonLog.toString() ) && jsonLog.toString().length() > 4 * 1024) {
                    // Above 4096 characters the marker is only attached; the payload is still sent
                    // at full length.
                    JSONObject properties = new JSONObject();
                    properties.put( "code", "4096" );
                    properties.put( "msg", "日志大小超过4k，替换处理" );
                    jsonLog.put( "properties", properties );
                }
            } catch (Exception e) {
                // An exception leaves jsonLog null or partly filled, and whatever exists is still
                // sent; the fatal call sits outside this try, so its own failures reach the
                // caller.
                Logger2.logThrowable( e );
            }
            ((IAlcService) ServiceLocator.getService(IAlcService.class )).fatal( "paas.autonew",
                    eventName, jsonLog != null ? jsonLog.toString() : "" );
        }
    }

    /**
     * 添加ALC性能日志
     *
     * @param module    未使用
     * @param eventType 事件类型
     * @param msg       日志文本
     * @param values    性能参数
     */
    public static void addPerformanceLog(String module, String eventType, String msg, String values) {
        try {
            ((IAlcService) ServiceLocator.getService(IAlcService.class )).addALCPerformance( eventType, msg, values );
        } catch (Exception e) {
            Logger2.logThrowable(e);
        }
    }

    /**
     * 经纬度十六进制化
     * @param longitude 经度（保留6位小数，单位：度）
     * @param latitude  纬度（保留6位小数，单位：度）
     * @return 十六进制字符串（经度在前+纬度在后）
     */
    public static String formatLocationHex(double longitude, double latitude) {
        // 1. 坐标保留6位小数并转为整数
        BigDecimal bdLng = BigDecimal.valueOf( longitude ).setScale( 6, RoundingMode.HALF_UP );
        BigDecimal bdLat = BigDecimal.valueOf( latitude ).setScale( 6, RoundingMode.HALF_UP );
        // movePointRight(6) turns degrees into millionths and intValue keeps 32 bits: 116.397128
        // becomes 116397128, which formats as "0000000006F01448".
        int lngInt = bdLng.movePointRight( 6 ).intValue();
        int latInt = bdLat.movePointRight( 6 ).intValue();

        // 2. 整数转为16位十六进制字符串
        String lngHex = String.format( "%016X", lngInt );
        // A negative int prints as its 8-digit two's complement, so -1 becomes "00000000FFFFFFFF";
        // the concatenated result is always 32 characters.
        String latHex = String.format( "%016X", latInt );

        return lngHex + latHex;
    }

    public static void reserved(String comment, String msg) {
    }

    /**
     * 上报Debug级别日志，不带详细信息
     * @param prefix 日志正文
     */
    public static void debug2(String prefix) {
        debugWithDetail( prefix, null );
    }

    /**
     * 上报日志全链路日志,级别: Debug
     */
    public static void debugWithDetail(String prefix, String msg) {
        // With prefix "start" and msg "ok" the message is "start  (ok)"; a null or empty msg
        // leaves only the prefix. There is no try here, so a failing lookup propagates to the
        // caller.
        StringBuilder message = new StringBuilder();
        message.append( prefix );
        if (!TextUtils.isEmpty( msg )) {
            message.append( "  (" ).append( msg ).append( ")" );
        }
        ((IAlcService) ServiceLocator.getService(IAlcService.class )).debug( "paas.main", "native", message.toString() );
    }
}
