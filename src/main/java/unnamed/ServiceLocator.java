/*
 * Static lookup that delegates to ComponentRegistry; get and getService are the same call and
 * return whatever ComponentRegistry.get gives.
 */
package unnamed;

/**
 * 服务查找: 返回 {@link ComponentRegistry} 中该接口优先级最高的实现
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static <T> T get(Class<T> service) {
        return ComponentRegistry.get(service);
    }

    public static <T> T getService(Class<T> service) {
        return ComponentRegistry.get(service);
    }
}
