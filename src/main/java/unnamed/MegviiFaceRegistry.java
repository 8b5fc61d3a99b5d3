/*
 * Registers one face component class under two service interfaces, using identical name, number
 * and flag arguments.
 */
package unnamed;

import com.valdevia.android.face.megvii.api.inter.IMegviiFaceService;

/**
 * Service 注册
 */ 

public class MegviiFaceRegistry {
    /**
     * Both registrations must use matching arguments so either interface lookup reaches the same
     * class.
     */
    public static void registerServices() {

        // 服务注册
        ComponentRegistry.register(IBaseService.class, "MegviiFaceComponent",
                MegviiFaceComponent.class, 3200,
                true);

        // Second registration, keyed by the face-specific interface.
        ComponentRegistry.register(IMegviiFaceService.class, "MegviiFaceComponent",
                MegviiFaceComponent.class, 3200,
                true);

    }
}
