/*
 * Holds one shared pair of tenant and config keys, both empty strings until sync replaces them.
 */
package unnamed;

/**
 * 租户配置同步: 记下切换后生效的租户键
 */
public final class ConfigSync {
    public static final ConfigSync INSTANCE = new ConfigSync();

    public volatile String tenantKey = "";
    public volatile String configKey = "";

    public void sync(String tenantKey, String configKey) {
        this.tenantKey = tenantKey;
        this.configKey = configKey;
    }
}
