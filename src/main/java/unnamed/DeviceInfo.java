/*
 * A key-value store that can return every entry, remove a key, or store a string.
 */
package unnamed;

import java.util.Map;

/**
 * 本地键值存储
 */
public interface DeviceInfo {

    Map<String, ?> getAll();

    void remove(String key);

    void putStringValue(String key, String value);
}
