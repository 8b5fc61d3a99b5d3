/*
 * Singleton facade that stores small string records in the DeviceInfo obtained from CroManager,
 * with the total capped at 30 keys. saveRiskRequest serializes the risk-request fields to JSON and
 * stores them under a timestamped key, so each call adds a new entry rather than overwriting an
 * earlier one. Every storage call fetches DeviceInfo again from CroManager instead of keeping a
 * reference.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public class CroStorage {

    private CroStorage() {
        //单例
    }

    /**
     * The holder class is initialized only on first access, and JVM class initialization makes the
     * single instance creation thread-safe.
     */
    public static final class InstanceHolder {
        public static final CroStorage INSTANCE = new CroStorage();
        public static CroStorage getInstance() {
            return INSTANCE;
        }
    }

    public static CroStorage getInstance() {
        return InstanceHolder.getInstance();
    }

    public final DeviceInfo getStorage() {
        return CroManager.getInstance().getDeviceInfo();
    }

    public final void logDebug(String msg) {
        CroManager.getInstance().log(msg);
    }

    /**
     * For example, "asrRiskData" at 1700000000000 ms gives "asrRiskData_1700000000000"; two calls
     * in the same millisecond produce the same key.
     */
    public static String withTimestamp(String base) {
        return base + "_" + System.currentTimeMillis();
    }

    public Map<String, ?> getAll() {
        return getStorage().getAll();
    }

    public void remove2(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        getStorage().remove(key);
    }

    public void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // 最多保存 30 条
        if (size() < 30) {
            getStorage().putStringValue(key,value);
        }
    }

    public int size() {
        Map<String, ?> all = getAll();
        // A null map counts as empty.
        return all != null ? all.size() : 0;
    }

    /**
     * 保存风控请求信息
     */
    public void saveRiskRequest(String body, String source, String serviceType, String standardSource, int ordersingn, int scenesdomain, boolean transfer, int rishordertype, String url, int scenesType) {
        // The stored names differ from some parameter names: ordersingn is stored as
        // itinerarySign, scenesdomain as domain and rishordertype as orderType.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("body", body);
            jsonObject.put("source", source);
            jsonObject.put("serviceType", serviceType);
            jsonObject.put("standardSource", standardSource);
            jsonObject.put("scenesType", scenesType);
            jsonObject.put("itinerarySign", ordersingn);
            jsonObject.put("domain", scenesdomain);
            jsonObject.put("transfer", transfer);
            jsonObject.put("orderType", rishordertype);
            jsonObject.put("url", url);
            String value = jsonObject.toString();
            logDebug("CroStorage#saveRiskReqData:" + value);
            // Goes through putString, so the record is dropped once storage holds 30 entries; JSON
            // errors are only logged.
            getInstance().putString(withTimestamp("asrRiskData"), value);
        } catch (Exception ex) {
            logDebug("CroStorage#saveRiskReqData exception:" + ex);
        }
    }

}
