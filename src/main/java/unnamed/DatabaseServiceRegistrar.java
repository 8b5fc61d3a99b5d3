/*
 * Registers one implementation class under both the database service interface and IBaseService,
 * with the same name and the arguments 500 and true.
 */
package unnamed;

import com.valdevia.android.database.api.IDatabaseService;

public class DatabaseServiceRegistrar {
    public static void registerDatabaseServices() {
        ComponentRegistry.register(IDatabaseService.class, "DatabaseServiceImpl", DatabaseServiceImpl.class, 500, true);

        ComponentRegistry.register(IBaseService.class, "DatabaseServiceImpl", DatabaseServiceImpl.class, 500, true);
    }
}
