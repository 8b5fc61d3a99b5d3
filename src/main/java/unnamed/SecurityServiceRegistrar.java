/*
 * Registers SecurityServiceImpl with ComponentRegistry under the base and security service
 * interfaces, each with the same name, the value 2600 and the flag true.
 */
package unnamed;

import com.valdevia.android.security.api.ISecurityService;

public class SecurityServiceRegistrar {

    public static void register() {
        ComponentRegistry.register(
                IBaseService.class,
                "SecurityServiceImpl",
                SecurityServiceImpl.class,
                2600,
                true);

        // Only the interface class differs from the first call.
        ComponentRegistry.register(
                ISecurityService.class,
                "SecurityServiceImpl",
                SecurityServiceImpl.class,
                2600,
                true);
    }
}
