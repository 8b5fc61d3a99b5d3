/*
 * Reads switches and numbers from the cloud config service found through ServiceLocator, and
 * returns the caller's default when that service is absent. Boolean flags go through isOpen.
 * Numbers are fetched as strings and parsed by getLong, so a value that is not a number also
 * yields the default. getTimingConfig starts from a fresh RefreshConfig and overrides only its
 * interval.
 */
package unnamed;

import com.valdevia.android.cloud.api.ICloudConfigService;

/**
 * AJX 更新的云控开关, 未下发时取默认值
 */
public class FeatureFlags {

    private static boolean isOpen(String key, boolean defaultValue) {
        ICloudConfigService service = ServiceLocator.get(ICloudConfigService.class);
        return service == null ? defaultValue : service.isOpen(key, defaultValue);
    }

    private static long getLong(String key, long defaultValue) {
        ICloudConfigService service = ServiceLocator.get(ICloudConfigService.class);
        try {
            // The default is passed as its decimal string, so an unset key parses back to the same
            // number: a default of 0 gives "0" and then 0L.
            return service == null ? defaultValue : Long.parseLong(service.getStrConfig(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isRollbackEnabled() {
        return isOpen("ajx_rollback", true);
    }

    public static boolean isPublishReportEnabled() {
        return isOpen("ajx_publish_report", true);
    }

    public static boolean isPublishIdCheckEnabled() {
        return isOpen("ajx_publish_id_check", true);
    }

    public static boolean isBundleDiffEnabled() {
        return isOpen("ajx_bundle_diff", true);
    }

    /** 1: 补丁组只登记, 不追加到引擎 */
    public static int getPatchMode() {
        return (int) getLong("ajx_patch_mode", 0);
    }

    /** 两次更新检查的最小间隔 */
    public static RefreshConfig getTimingConfig() {
        RefreshConfig config = new RefreshConfig();
        config.intervalMs = getLong("ajx_check_interval", config.intervalMs);
        return config;
    }
}
