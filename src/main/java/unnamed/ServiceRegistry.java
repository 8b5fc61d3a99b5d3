package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Default service registry implementation that maps service interfaces to their default implementations.
 */
public final class ServiceRegistry implements ServiceProvider {

    /**
     * Keys are service interfaces and values are their implementation classes. The map is filled
     * once, in the static block.
     */
    public static final Map<Class<?>, Class<?>> serviceMap = new HashMap<>();
    
    static {
        // Register default service implementations.
        serviceMap.put(CoreService.class, CoreServiceImpl.class);
        serviceMap.put(PlatformService.class, PlatformServiceImpl.class);
        serviceMap.put(FeatureService.class, FeatureServiceImpl.class);
        serviceMap.put(ModuleService.class, ModuleServiceImpl.class);
        serviceMap.put(ComponentService.class, ComponentServiceImpl.class);
    }

    @Override
    public Class getService(Class clazz) {
        // Returns null for any interface not registered in the static block.
        return serviceMap.get(clazz);
    }
}
