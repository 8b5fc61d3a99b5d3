package unnamed;

/**
 * 安全 SDK 的存储: 根目录与键值存储
 */
public interface SdkStorageAccessor extends DeviceInfo {

    String getRootPath();
}
