/*
 * Registers PrivacyComponentImpl under IBaseService as "PrivacyComponent", passing 150 and true.
 */
package unnamed;

public class ComponentRegistrar {
    public static void registerComponents() {
        ComponentRegistry.register(IBaseService.class, "PrivacyComponent", PrivacyComponentImpl.class, 150, true);
    }

}
