package unnamed;

/**
 * 设备环境, 同 {@link AppEnvironment}
 */
public class DeviceEnvHelper extends AppEnvironment {
}
