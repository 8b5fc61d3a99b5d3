/*
 * Singleton that stores events in the security SDK's key-value storage under keys prefixed
 * "asrRecord_". getAll reads them back and remove deletes one key at a time; the synchronized
 * methods serialize all access through this instance.
 */
package unnamed;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上报失败的 ASR 事件, 存在安全 SDK 的存储中 (最多 30 条), 等下次初始化时重报
 */
public class ASRRecordStore {
    public static final String KEY_PREFIX = "asrRecord_";
    private static final ASRRecordStore INSTANCE = new ASRRecordStore();

    public static ASRRecordStore getInstance() {
        return INSTANCE;
    }

    private SdkStorageAccessor storage() {
        return SecurityManager.getInstance().getDeviceInfoProvider();
    }

    public synchronized void save(SecurityEvent event) {
        // At the cap of 30 stored records a new event is dropped without error. The check itself
        // parses every stored record.
        if (getAll().size() < 30) {
            // nanoTime gives each save its own key.
            storage().putStringValue(KEY_PREFIX + System.nanoTime(), JSON.toJSONString(event));
        }
    }

    public synchronized Map<String, SecurityEvent> getAll() {
        Map<String, SecurityEvent> events = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : storage().getAll().entrySet()) {
            if (entry.getKey().startsWith(KEY_PREFIX)) {
                events.put(entry.getKey(), JSON.parseObject(String.valueOf(entry.getValue()), SecurityEvent.class));
            }
        }
        return events;
    }

    public synchronized void remove(String key) {
        storage().remove(key);
    }
}
