/*
 * Forwards service start, activation and collected data to the security SDK service singleton
 * unchanged: GPS, motion sensors, audio, ASR samples, state, orders and ASR results. The static
 * methods keep no state of their own.
 */
package unnamed;

import com.dalberen.securitydefence.bean.GpsInfo;
import com.dalberen.securitydefence.bean.OrderInfo;
import com.dalberen.securitydefence.service.SecurityDefenceConfig;
import com.dalberen.securitydefence.service.SecurityDefenceService;

import org.json.JSONObject;

/**
 * 安全 SDK 数据采集入口: 服务启停及各类数据交给 SDK 服务
 */
public class SecurityDataCollector {

    /**
     * getInstance is called on every use rather than cached, so each call goes to whatever
     * instance the SDK returns at that moment.
     */
    private static SecurityDefenceService service() {
        return SecurityDefenceService.getInstance();
    }

    public static void startService(SecurityDefenceConfig config) {
        service().start(config);
    }

    public static void activateService() {
        service().activate();
    }

    public static void deactivateService() {
        service().deactivate();
    }

    public static void addGpsInfo(GpsInfo gpsInfo) {
        service().addGpsInfo(gpsInfo);
    }

    /**
     * The sensor methods pass the raw values array and the timestamp ts through without copying or
     * checking them.
     */
    public static void addAccelerometerData(float[] values, long ts) {
        service().addAccelerometerData(values, ts);
    }

    public static void addGyroData(float[] values, long ts) {
        service().addGyroData(values, ts);
    }

    public static void addMagneticData(float[] values, long ts) {
        service().addMagneticData(values, ts);
    }

    /** length is the number of 16-bit samples in data. */
    public static void addAudioData(byte[] data, int length, long startTs, long endTs, int segmentIndex) {
        // At two bytes per sample, 1024 samples take 2048 bytes of data; the values reach the
        // service as given.
        service().addAudioData(data, length, startTs, endTs, segmentIndex);
    }

    public static void putAsrSample(byte[] data, int length, long startTs, long endTs, int segmentIndex,
            String dataId, JSONObject extras) {
        service().putAsrSample(data, length, startTs, endTs, segmentIndex, dataId, extras);
    }

    public static void addActiveState(int state, String msg) {
        service().addActiveState(state, msg);
    }

    public static void addOrderInfo(OrderInfo orderInfo, long ts) {
        service().addOrderInfo(orderInfo, ts);
    }

    public static void addCroAsrResult(String dataId, String result, long ts) {
        service().addCroAsrResult(dataId, result, ts);
    }
}
