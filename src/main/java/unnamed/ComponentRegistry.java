/*
 * Maps a key class to named entries and creates their instances by reflection on demand. register
 * and registerRouterService record implementation classes; registerComponent records a key with an
 * optional factory. get takes the highest-priority entry and getAll takes every entry in
 * descending priority. Both call Entry.instance, which uses the factory if it is a concrete
 * ComponentFactory, otherwise a concrete class, and caches singletons in SINGLETONS.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组件注册表: 接口 -> 实现类 (或组件工厂), 按优先级取最高者, 单例只创建一次
 */
public final class ComponentRegistry {

    /**
     * Guarded by the ComponentRegistry class lock, through the synchronized add and the explicit
     * blocks.
     */
    private static final Map<Class<?>, List<Entry>> ENTRIES = new HashMap<>();
    /** 单例实例, 以实现类 (或工厂与组件名) 为键: 同一实现注册在多个接口下时共用一个实例 */
    private static final Map<Object, Object> SINGLETONS = new HashMap<>();

    private ComponentRegistry() {
    }

    public static void register(Class<?> iface, String name, Class<?> impl, int priority, boolean singleton) {
        add(iface, new Entry(name, impl, null, priority, singleton));
    }

    /** 按实现类上的 {@link RouterService} 注册在它的每个接口下 */
    public static void registerRouterService(Class<?> impl) {
        // impl must carry RouterService, since getAnnotation returns null otherwise and the loop
        // then throws a NullPointerException.
        RouterService service = impl.getAnnotation(RouterService.class);
        for (Class<?> iface : service.interfaces()) {
            // The simple class name becomes the entry name, so two classes with the same simple
            // name under one interface replace each other.
            register(iface, impl.getSimpleName(), impl, service.priority(), service.singleton());
        }
    }

    /**
     * 以组件工厂注册: 工厂是可实例化的 {@link ComponentFactory} 时由它创建组件, 否则创建 key 本身
     * (key 不可实例化时, 创建以同一组件名注册的可实例化的类)
     */
    public static void registerComponent(Class<?> key, String name, Class<?> factory, int priority, boolean singleton) {
        add(key, new Entry(name, key, factory, priority, singleton));
    }

    /** 同一接口下同名的注册被替换, 它已创建的单例随之丢弃 */
    private static synchronized void add(Class<?> key, Entry entry) {
        List<Entry> list = ENTRIES.get(key);
        if (list == null) {
            list = new ArrayList<>();
            ENTRIES.put(key, list);
        }
        list.removeIf(old -> old.name.equals(entry.name));
        synchronized (SINGLETONS) {
            // Both cache keys that instance builds are removed, so re-registering a concrete class
            // or a factory makes the next lookup create it anew. Instances already handed out are
            // unaffected.
            SINGLETONS.remove(entry.impl);
            if (entry.factory != null) {
                SINGLETONS.remove(entry.factory.getName() + "#" + entry.name);
            }
        }
        list.add(entry);
    }

    /** 优先级最高的注册项的实例; 未注册时为 null */
    public static <T> T get(Class<T> type) {
        Entry best = null;
        synchronized (ComponentRegistry.class) {
            List<Entry> list = ENTRIES.get(type);
            if (list != null) {
                for (Entry entry : list) {
                    // Strict greater-than keeps the earliest of equal priorities; with priorities
                    // 5, 7, 7 the first 7 wins.
                    if (best == null || entry.priority > best.priority) {
                        best = entry;
                    }
                }
            }
        }
        // instance runs outside the class lock and may return null when no concrete class is
        // found. cast passes null through but throws ClassCastException for an instance not of
        // type.
        return best == null ? null : type.cast(best.instance());
    }

    /** 某接口下全部注册项的实例, 按优先级从高到低 */
    public static <T> List<T> getAll(Class<T> type) {
        List<Entry> list;
        synchronized (ComponentRegistry.class) {
            list = new ArrayList<>(ENTRIES.getOrDefault(type, new ArrayList<>()));
        }
        // A copy is sorted and List.sort is stable, so equal priorities keep registration order.
        list.sort((a, b) -> Integer.compare(b.priority, a.priority));
        List<T> result = new ArrayList<>();
        for (Entry entry : list) {
            Object instance = entry.instance();
            // Unlike get, null or mismatched instances are skipped instead of thrown.
            if (type.isInstance(instance)) {
                result.add(type.cast(instance));
            }
        }
        return result;
    }

    static final class Entry {
        final String name;
        final Class<?> impl;
        final Class<?> factory;
        final int priority;
        final boolean singleton;

        Entry(String name, Class<?> impl, Class<?> factory, int priority, boolean singleton) {
            this.name = name;
            this.impl = impl;
            this.factory = factory;
            this.priority = priority;
            this.singleton = singleton;
        }

        Object instance() {
            // Any factory that is not a concrete ComponentFactory is ignored, and a concrete class
            // is looked up instead.
            boolean byFactory = factory != null && ComponentFactory.class.isAssignableFrom(factory) && isConcrete(factory);
            Class<?> concrete = byFactory ? null : concreteClass();
            if (!byFactory && concrete == null) {
                return null;
            }
            // Factory-made singletons are cached per factory and name, for example "a.F#map", so
            // one factory can back several names. Class-made singletons are cached per concrete
            // class, shared across keys.
            Object cacheKey = byFactory ? factory.getName() + "#" + name : concrete;
            if (!singleton) {
                return create(byFactory, concrete);
            }
            synchronized (SINGLETONS) {
                Object instance = SINGLETONS.get(cacheKey);
                if (instance == null) {
                    instance = create(byFactory, concrete);
                    SINGLETONS.put(cacheKey, instance);
                }
                return instance;
            }
        }

        /** 可实例化的实现: impl 本身, 或以同一组件名注册的可实例化的类 */
        private Class<?> concreteClass() {
            if (isConcrete(impl)) {
                return impl;
            }
            synchronized (ComponentRegistry.class) {
                // The first concrete class registered under the same name in any key wins; HashMap
                // iteration leaves that choice unspecified when several exist.
                for (List<Entry> list : ENTRIES.values()) {
                    for (Entry entry : list) {
                        if (entry.name.equals(name) && isConcrete(entry.impl)) {
                            return entry.impl;
                        }
                    }
                }
            }
            return null;
        }

        private Object create(boolean byFactory, Class<?> concrete) {
            Application app = AMapAppGlobal.getApplication();
            Object instance = byFactory
                    ? ((ComponentFactory) newInstance(factory, app)).create(app, name)
                    : newInstance(concrete, app);
            // onAppCreate runs once per created instance: once for a singleton, and on every call
            // for other entries.
            if (instance instanceof BaseService) {
                ((BaseService) instance).onAppCreate();
            }
            return instance;
        }

        private static boolean isConcrete(Class<?> cls) {
            return !cls.isInterface() && !Modifier.isAbstract(cls.getModifiers());
        }

        /** 依次试 (ActivityCallback), (Context), () 构造器 */
        private static Object newInstance(Class<?> cls, Application app) {
            try {
                for (Constructor<?> c : cls.getDeclaredConstructors()) {
                    Class<?>[] params = c.getParameterTypes();
                    // getDeclaredConstructors has no set order, so a class with both one-argument
                    // forms may use either. The ActivityCallback form gets getAppContext from
                    // AppContextProvider, or null without a provider.
                    if (params.length == 1 && params[0] == ActivityCallback.class) {
                        c.setAccessible(true);
                        AppContextProvider provider = ServiceLocator.get(AppContextProvider.class);
                        return c.newInstance(provider == null ? null : provider.getAppContext());
                    }
                    // isAssignableFrom also accepts supertypes of Application, so a single Context
                    // or Object parameter receives the Application.
                    if (params.length == 1 && params[0].isAssignableFrom(Application.class)) {
                        c.setAccessible(true);
                        return c.newInstance(app);
                    }
                }
                Constructor<?> c = cls.getDeclaredConstructor();
                c.setAccessible(true);
                return c.newInstance();
            } catch (ReflectiveOperationException e) {
                // Reflection failures, a missing no-argument constructor among them, surface as
                // IllegalStateException to callers of get and getAll.
                throw new IllegalStateException("cannot create " + cls.getName(), e);
            }
        }
    }
}
