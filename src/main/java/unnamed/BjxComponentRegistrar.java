/*
 * Registers four entries with ComponentRegistry, each pairing an implementation class with a
 * string name, a factory class, a number and true; CloudConfigService appears under two names.
 */
package unnamed;

public class BjxComponentRegistrar {
    public static void registerBjxComponents() {
        ComponentRegistry.registerComponent(BjxComponentImpl.class, "BjxComponent", BjxComponentFactory.class, 560, true);

        ComponentRegistry.registerComponent(PermissionDialogHandler.class, "BusinessServiceImpl", BusinessServiceFactory.class, 0, true);

        ComponentRegistry.registerComponent(CloudConfigService.class, "BusinessComponent", BusinessComponentFactory.class, 200, true);
        ComponentRegistry.registerComponent(CloudConfigService.class, "BjxComponent", BjxComponentFactory.class, 560, true);
    }
}
