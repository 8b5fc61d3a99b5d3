/*
 * Registers MapServiceImpl with ComponentRegistry under three interfaces: location, map and base
 * service. Each registration uses the same name, the value 700 and the flag true.
 */
package unnamed;

import com.valdevia.android.map.api.IMapLocationService;
import com.valdevia.android.map.api.IMapService;

public class MapServiceRegistrar {

    public static void register() {
        // The three calls differ only in the interface class, so one implementation class is
        // registered for all three lookups.
        ComponentRegistry.register(
                IMapLocationService.class,
                "MapService",
                MapServiceImpl.class,
                700,
                true);

        ComponentRegistry.register(
                IMapService.class,
                "MapService",
                MapServiceImpl.class,
                700,
                true);

        ComponentRegistry.register(
                IBaseService.class,
                "MapService",
                MapServiceImpl.class,
                700,
                true
        );
    }
}
