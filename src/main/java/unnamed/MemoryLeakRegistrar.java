/*
 * Registers CloudConfigService and MemoryLeakComponentImpl in ComponentRegistry under one name,
 * one factory class and the value 3900.
 */
package unnamed;

/**
 * 内存泄漏监测模块组件注册
 */
public class MemoryLeakRegistrar {

    public static void registerComponents() {
        ComponentRegistry.registerComponent(CloudConfigService.class, "MemoryLeakComponent", ComponentFactory.class, 3900, true);
        ComponentRegistry.registerComponent(MemoryLeakComponentImpl.class, "MemoryLeakComponent", ComponentFactory.class, 3900, true);
    }
}
