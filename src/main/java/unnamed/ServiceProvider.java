/*
 * Maps a service interface to an implementation class through getService. It also declares five
 * empty marker interfaces, each with an empty implementing class nested beside it.
 */
package unnamed;

/**
 * 由服务接口找到其默认实现类, 以及这些默认服务
 */
public interface ServiceProvider {

    Class getService(Class clazz);

    interface CoreService {
    }

    interface PlatformService {
    }

    interface FeatureService {
    }

    interface ModuleService {
    }

    interface ComponentService {
    }

    class CoreServiceImpl implements CoreService {
    }

    class PlatformServiceImpl implements PlatformService {
    }

    class FeatureServiceImpl implements FeatureService {
    }

    class ModuleServiceImpl implements ModuleService {
    }

    class ComponentServiceImpl implements ComponentService {
    }
}
