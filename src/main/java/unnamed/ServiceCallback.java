package unnamed;

/**
 * 业务包服务的回调
 */
public interface ServiceCallback {
}
