package unnamed;

/**
 * 网络状态, 同 {@link com.autonavi.utils.device.NetworkUtil}
 */
public class NetworkUtil extends com.autonavi.utils.device.NetworkUtil {
}
