package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个处理附加在组件上的属性的类
 */
public class AttributeStore {
    /**
     * Writing to this map directly skips the empty-key and null-value rules in set.
     */
    public final Map<String, Object> values = new HashMap<String, Object>();

    /**
     * 返回原始的对象({@link Object}), 如果关键字没存在，空会被返回
     *
     * @param key 属性关键字
     * @return 当存在的时候返回值，否则会返回空
     */
    public Object get(String key) {
        return values.get(key);
    }

    /**
     * 检查值是否存在
     *
     * @param key 属性关键字
     * @return 当且仅当关键字存在时才返回true
     */
    public boolean contains(final String key) {
        return values.containsKey(key);
    }

    /**
     * 设置属性值
     *
     * @param key   关键字来存储值
     * @param value 存储的值，当存储空值时，这存在的值将被移除，虽然这个方法不会返回移除的值
     */
    public void set(@NonNull String key, @Nullable Object value) {
        // A null or empty key is ignored without error.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A null value removes the key, so set never leaves a key mapped to null.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
